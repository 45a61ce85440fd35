/*
 * Base activity that adds toast helpers and a single popup slot to SlidingActivity. Each show
 * method rebuilds mPopWin through initPop and replaces the previous reference, so dismissPopWindow
 * closes only the most recent popup. Calling dismissPopWindow before any popup has been shown ends
 * in the catch block.
 */
package solritec.free.client.test;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.free.commponent.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

/**
 * 所有的activity通用类
 * 
 * 
 */
public class ActivityBaseUP extends SlidingActivity {
	private PopupWindow mPopWin;

	/**
	 * 关闭（隐藏）popWin
	 */
	public void dismissPopWindow() {
		try {
			mPopWin.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在底部居中显示popWin
	 * 
	 * @param contentView
	 */
	public void showPopWindow(View contentView) {
		initPop(contentView);
		// Anchored to the decor view, so the bottom-centre position is relative to the whole
		// window.
		mPopWin.showAtLocation(ActivityBaseUP.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when no view has focus; the catch absorbs that case.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public PopupWindow showPopWindowAsDropDown(final View contentView, final View anchorView) {
		initPop(contentView);
		contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// This centres the popup over the anchor. Example: a content width of 300 and an
				// anchor width of 100 give -(200)/2 = -100.
				int xoff = -(contentView.getMeasuredWidth() - anchorView.getMeasuredWidth()) / 2;
				// This lifts the popup so that its bottom sits at the anchor's vertical middle.
				// Example: a content height of 200 and an anchor height of 60 give -(200+30) =
				// -230.
				int yoff = -(contentView.getMeasuredHeight() + anchorView.getMeasuredHeight() / 2);
				mPopWin.update(anchorView, xoff, yoff, contentView.getLayoutParams().width, contentView.getLayoutParams().height);
				// Returning true lets the draw go ahead. The listener is never removed, so it runs
				// on every pre-draw pass.
				return true;
			}
		});
		// The first show uses zero offsets because sizes are not measured yet; the pre-draw
		// listener moves the popup once they are.
		mPopWin.showAsDropDown(anchorView, 0, 0);
		return mPopWin;
	}

	/**
	 * toast提示，长时
	 * 
	 * @param content
	 */
	public void showToastLong(String content) {
		showToast(content, Toast.LENGTH_LONG);
	}

	/**
	 * toast提示，短时
	 */
	public void showToastShort(String content) {
		showToast(content, Toast.LENGTH_SHORT);
	}

	/**
	 * toast提示
	 * 
	 * @param content
	 * @param timeShowType
	 *            {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}
	 */
	private void showToast(String content, int timeShowType) {
		Toast.makeText(this, content, timeShowType).show();
	}

	/**
	 * 初始化PopWin
	 * 
	 * @param contentView
	 */
	private void initPop(View contentView) {
		mPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the popup react to outside touches and back presses and
		// dismiss itself.
		mPopWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		mPopWin.setFocusable(true);
		mPopWin.setAnimationStyle(R.style.pop_bottom_anim_style);
		mPopWin.setOutsideTouchable(true);
	}
}
