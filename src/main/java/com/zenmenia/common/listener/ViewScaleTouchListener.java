package com.zenmenia.common.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 按下时缩小视图、抬起或取消时恢复的触摸事件类（不消费事件，点击与长按照常响应）
 */
public class ViewScaleTouchListener implements View.OnTouchListener {
	/** 按下时的缩放比例 */
	private static final float PRESS_SCALE = 0.9f;
	private Context context;

	public ViewScaleTouchListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.startAnimation(newPressAnimation());
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			v.clearAnimation();
			v.postInvalidate();
			break;
		}
		return false;
	}

	private Animation newPressAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1f, PRESS_SCALE, 1f, PRESS_SCALE,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
		animation.setFillAfter(true);
		return animation;
	}
}
