package com.zenmenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 锁屏扇形按钮（带未读数）：InOutButtonAnimation 只对这类子控件做飞入飞出动画
 */
public class InOutRelativeLayout extends RelativeLayout {

	public InOutRelativeLayout(Context context) {
		super(context);
	}

	public InOutRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InOutRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
