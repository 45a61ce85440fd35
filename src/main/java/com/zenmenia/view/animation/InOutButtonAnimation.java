/*
 * Builds and starts staggered translate animations for the InOutImageButton and
 * InOutRelativeLayout children of a menu group. Each view moves between its resting place and a
 * point derived from its right and bottom margins. startAnimations walks the children, creates one
 * animation per matching child with DURATION, and delays each by its index.
 */
package com.zenmenia.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenmenia.view.InOutImageButton;
import com.zenmenia.view.InOutRelativeLayout;

public class InOutButtonAnimation extends AnimationSet {

	public static final int DURATION = 230;

	public Direction direction;
	
	private final static int xOffset=-16;
	private final static int yOffset=-13;
	
	public enum Direction {
		IN, OUT
	}

	public InOutButtonAnimation(Direction direction, long duration,
			View... views) {
		// true makes the set's interpolator drive the translation added below, so the overshoot
		// set on IN animations applies to it.
		super(true);

		this.direction = direction;
		
		switch (this.direction) {
		case IN:
			addInScreenAnimation(views);
			break;
		case OUT:
			addOutScreenAnimation(views);
			break;
		}

		setDuration(duration);

	}

	public static void startAnimations(ViewGroup esListMenu,
			Direction direction) {

		switch (direction) {
		case IN:
			startAnimationsInScreen(esListMenu);
			break;
		case OUT:
			startAnimationsOutScreen(esListMenu);
			break;
		}

	}

	private static void startAnimationsInScreen(ViewGroup esListMenu) {
		for (int i = 0; i < esListMenu.getChildCount(); i++) {
			if(esListMenu.getChildAt(i) instanceof InOutImageButton
					||esListMenu.getChildAt(i) instanceof InOutRelativeLayout){
				View view = esListMenu.getChildAt(i);
					InOutButtonAnimation animation = new InOutButtonAnimation(
							Direction.IN, DURATION, view);
					// Delay is (n - i) * 130 / n, with n counting every child: with 4 children,
					// index 0 waits 130 ms and index 3 waits 32, so later children start first.
					animation.setStartOffset(((esListMenu.getChildCount() - i) * 130)
							/ esListMenu.getChildCount());
					animation.setInterpolator(new OvershootInterpolator(2.0F));
					view.startAnimation(animation);
					view.setVisibility(View.VISIBLE);
			}
		}
	}

	private static void startAnimationsOutScreen(ViewGroup esListMenu) {
		for (int i = 0; i < esListMenu.getChildCount(); i++) {
			if(esListMenu.getChildAt(i) instanceof InOutImageButton
					||esListMenu.getChildAt(i) instanceof InOutRelativeLayout){
				View view = esListMenu.getChildAt(i);
					InOutButtonAnimation animation = new InOutButtonAnimation(
							Direction.OUT, DURATION, view);
					// Reverse stagger: with 4 children, index 0 starts at once and index 3 after
					// 97 ms.
					animation.setStartOffset((i * 130) / esListMenu.getChildCount());
					view.startAnimation(animation);
					// 飞出动画照常播完（有动画的子控件仍会绘制），结束后按钮隐藏
					view.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void addInScreenAnimation(View[] views) {
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) views[0]
				.getLayoutParams();
		// Only views[0] is used, and its params must be MarginLayoutParams; rightMargin 100 and
		// bottomMargin 50 start the view offset by (84, 37) pixels, ending at (5, 5).
		addAnimation(new TranslateAnimation(lp.rightMargin + xOffset, 5F, lp.bottomMargin + yOffset, 5F));
	}

	protected void addOutScreenAnimation(View[] views) {
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) views[0]
				.getLayoutParams();
		addAnimation(new TranslateAnimation(0F, lp.rightMargin + xOffset, 0F, lp.bottomMargin + yOffset));
	}
}
