package com.zenmenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 锁屏扇形按钮：InOutButtonAnimation 只对这类子控件做飞入飞出动画
 */
public class InOutImageButton extends ImageButton {

	public InOutImageButton(Context context) {
		super(context);
	}

	public InOutImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InOutImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
