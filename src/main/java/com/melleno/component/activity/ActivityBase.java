/*
 * Adds to SlidingActivity one reusable PopupWindow and toast helpers. Every show call goes through
 * initPop, which creates the window once and later only swaps its content view, so isShowPop and
 * dismissPopWindow act on whatever popup was shown last.
 */
package com.melleno.component.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.melleno.component.util.R;

public class ActivityBase extends SlidingActivity {

	protected PopupWindow mPopWin;

	public boolean isShowPop() {
		return mPopWin != null && mPopWin.isShowing();
	}

	public void dismissPopWindow() {
		try {
			// Before any show mPopWin is null; the exception that follows is only logged.
			mPopWin.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPopWindow(View contentView) {

		showPopWindow(contentView, Gravity.BOTTOM);
	}

	public void showPopWindow(View contentView, int graviy) {

		initPop(contentView);

		// The caller's gravity is OR'd with CENTER_HORIZONTAL, so the default BOTTOM places the
		// popup at the bottom centre of the decor view.
		mPopWin.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER_HORIZONTAL | graviy, 0, 0);

		try {
			// 设置popWin弹出时的界面为不可输入模式
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when nothing has focus; the catch below then silently
			// skips hiding the keyboard.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public PopupWindow showPopWindowAsDropDown(final View contentView,
			final View anchorView) {

		initPop(contentView);

		ViewTreeObserver vto = contentView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Recomputed on every pre-draw from measured sizes to centre the content over the
				// anchor: content 300 wide and anchor 100 give xoff -100; content 200 high and
				// anchor 80 give yoff -240, so the popup's bottom meets the anchor's vertical
				// middle.
				int xoff = -(contentView.getMeasuredWidth() - anchorView
						.getMeasuredWidth()) / 2;
				int yoff = -(contentView.getMeasuredHeight() + anchorView
						.getMeasuredHeight() / 2);

				mPopWin.update(anchorView, xoff, yoff,contentView.getLayoutParams().width,contentView.getLayoutParams().height);
				return true;
			}
		});

		mPopWin.showAsDropDown(anchorView, 0, 0);

		return mPopWin;
	}

	public void showToastLong(String content) {

		showToast(content, Toast.LENGTH_LONG);
	}

	public void showToastShort(String content) {

		showToast(content, Toast.LENGTH_SHORT);
	}

	private void showToast(String content, int time) {

		Toast.makeText(this, content, time).show();
	}

	private void initPop(View contentView) {
		if (mPopWin == null) {
			mPopWin = new PopupWindow(contentView,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			mPopWin.setContentView(contentView);
		}

		mPopWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));

		mPopWin.setFocusable(true);
		mPopWin.setAnimationStyle(R.style.pop_bottom_anim_style);
		mPopWin.setOutsideTouchable(true);
	}
}
