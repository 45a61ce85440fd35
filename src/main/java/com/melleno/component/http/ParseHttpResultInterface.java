/*
 * A callback that HttpBaseHandler calls with a non-null reply. Any exception it throws becomes a
 * toast.
 */
package com.melleno.component.http;

/**
 * updateUI对话框取消时不会执行此步骤
 *@ClassName：ParseHttpResultInterface
 */
public interface ParseHttpResultInterface {
   public void updateUI(String content)throws Exception;
}
