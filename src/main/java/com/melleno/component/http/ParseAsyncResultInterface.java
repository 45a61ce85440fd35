/*
 * A callback that receives a response string and may throw any exception.
 */
package com.melleno.component.http;

public interface ParseAsyncResultInterface {
	public void updateUI(String content)throws Exception;
}
