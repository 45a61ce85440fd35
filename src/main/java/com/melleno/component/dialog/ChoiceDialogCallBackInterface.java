/*
 * Callback pair that ChoiceUtil.buttonClick invokes after committing or discarding a pending
 * selection.
 */
package com.melleno.component.dialog;

public interface ChoiceDialogCallBackInterface {
	/**
	 * 确定按钮的处理
	 */
	public void confirmClicked();
	/**
	 * 取消按钮的处理
	 */
	public void cancelClicked();
}
