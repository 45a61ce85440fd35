package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * SlidingMenu 库（未发布到软件仓库）的替身：只提供本项目调用的两个成员。
 * 侧滑菜单本身不显示，应用只装一个空的后视图并关闭其触摸滑出。
 */
public class SlidingActivity extends SherlockActivity {

	private final SlidingMenu slidingMenu = new SlidingMenu();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 侧滑菜单后面的视图：替身只保存它 */
	public void setBehindContentView(View view) {
		slidingMenu.behindView = view;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 侧滑菜单的状态 */
	public static class SlidingMenu {
		View behindView;
		int touchModeAbove;

		public void setTouchModeAbove(int mode) {
			touchModeAbove = mode;
		}
	}
}
