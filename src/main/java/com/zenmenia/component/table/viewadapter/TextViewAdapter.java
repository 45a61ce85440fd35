package com.zenmenia.component.table.viewadapter;

import android.view.View;
import android.widget.TextView;

/**
 * 文本组件；值为 null 时显示空
 */
public class TextViewAdapter extends ViewAdapter {

	private TextView textView;

	public TextViewAdapter(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			setDefaultValue();
		} else if (value instanceof CharSequence) {
			textView.setText((CharSequence) value);
		} else {
			textView.setText(value.toString());
		}
	}

	@Override
	public void setDefaultValue() {
		textView.setText("");
	}

	@Override
	public View getView() {
		return textView;
	}
}
