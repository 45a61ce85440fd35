/*
 * A MyImageView subclass whose three constructors only forward to the matching superclass
 * constructor, adding no behaviour.
 */
package com.zenmenia.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyImageRoundView extends MyImageView {

	public MyImageRoundView(Context context) {
		super(context);
		
	}

	public MyImageRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyImageRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

}
