package com.zenmenia.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 限制输入框的字数：超出部分被截掉并提示。
 * 用法：edit.addTextChangedListener(new EditLengthControl(context, 20));
 */
public class EditLengthControl implements TextWatcher {
	private Context context;
	/** 最多字数 */
	private int maxLength;

	public EditLengthControl(Context context, int maxLength) {
		this.context = context;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			// 截掉超出的部分（会再次回调，此时长度已合格）
			s.delete(maxLength, s.length());
			Toast.makeText(context, "最多输入" + maxLength + "个字", Toast.LENGTH_SHORT).show();
		}
	}
}
