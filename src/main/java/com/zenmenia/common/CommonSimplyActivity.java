/*
 * Shows one content view for the currently selected item of a title list, with that item's name in
 * a custom action-bar title. When the title may change, the view sits in a ViewPager that cycles
 * three empty layouts over an endless page count. A swipe forward or back selects the next or
 * previous item and then moves the single content view into the page now shown. Tapping the title
 * opens a choice dialog to pick an item directly. Subclasses supply the list, the view and the
 * hook run on each change, and can add two action-bar buttons.
 */
package com.zenmenia.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.menuitem.MenuItemMY;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonSimplyActivity extends ActivityBaseBroadcast {

	/**
	 * Called with the view from contentView() before the title list is read or isCanChangeTitle is
	 * checked, so a subclass can prepare its data or flags here.
	 */
	protected abstract void onCreate(View contentView);

	protected abstract List<? extends ChoiceModelInterface> titleDataList();

	protected abstract View contentView();

	// title allow change def:true
	protected boolean isCanChangeTitle = true;
	protected List<ChoiceModelInterface> titleDataList;
	protected TextView titleText;
	protected ChoiceModelInterface currentModel;
	protected View contentView;

	private ViewPager containerPager;

	private final int LEFT_MENU_ID = 21;
	private final int RIGHT_MENU_ID = 22;

	private int lastPagePositon;// 上页的location ，用于判断是下页还是上页
	/**
	 * Pager position reduced modulo the three layouts, e.g. 601 gives 1; the delayed runnable
	 * reads it when it fires.
	 */
	private int lastRealPositon;
	private ChoiceDialogUtil titleChoiceUtil;

	protected List<View> viewList = new ArrayList<View>();

	/* 是否开启循环 */
	protected boolean isCanLoop;

	/* 是否显示toast */
	protected boolean isShowToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager_simply);

		initTitleView();

		contentView = contentView();
		onCreate(contentView);

		containerPager = (ViewPager) findViewById(R.id.container);
		titleDataList = (List<ChoiceModelInterface>) titleDataList();

		if (isCanChangeTitle) {
			titleChoiceUtil = new ChoiceDialogUtil(this, titleDataList, new TitleChoiceListener(), false);
			initContainerPagerView();
		} else {// 不能换 按模块自行加载
			ViewGroup vg = (ViewGroup) findViewById(R.id.common_simple_view_relative);
			titleText.setCompoundDrawables(null, null, null, null);
			// The cast below relies on the group being a RelativeLayout, so the parameters addView
			// generated are RelativeLayout ones; the rule puts the content under the view with id
			// top.
			addView(vg, contentView);
			((android.widget.RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top);
			containerPager.setVisibility(View.GONE);
		}

		if (!titleDataList.isEmpty()) {
			// Keeps a model a subclass set beforehand; otherwise starts at the first item.
			currentModel = currentModel == null ? titleDataList.get(0) : currentModel;
			setTitleAndDoOther(currentModel);
		}
	}

	/* init 标题栏 */
	private void initTitleView() {
		View itemView = LayoutInflater.from(this).inflate(R.layout.title_choice_custom, null);
		titleText = (TextView) itemView.findViewById(R.id.titleTxt);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleClick(v);
			}
		});

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(itemView);
	}

	/* 刷新 */
	public void nodifyDataSetChanged() {
		// 按当前标题在列表中的下标刷新；当前项已不在列表中时取最后一项
		int titleIndex = titleDataList.indexOf(currentModel);
		if (titleIndex < 0) {
			titleIndex = titleDataList.size() - 1;
		}
		setTitleAndDoOther(titleDataList.get(titleIndex));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class TitleChoiceListener implements ChoiceDialogCallBackInterface {

		public void confirmClicked() {
			// Only the first selected model counts, and it is compared by reference; picking from
			// the dialog changes the title but does not move the pager.
			ChoiceModelInterface model = (ChoiceModelInterface) titleChoiceUtil.getSelectedModelList().get(0);
			if (currentModel != model) {
				setTitleAndDoOther(model);
			}
		}

		@Override
		public void cancelClicked() {

		}
	}

	protected MenuItemMY rightMenuItem() {
		return null;
	};

	protected MenuItemMY leftMenuItem() {
		return null;
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemMY menuLeft = leftMenuItem();
		MenuItemMY menuRight = rightMenuItem();
		if (menuLeft != null) {
			// Ids 21 and 22 route clicks in onOptionsItemSelected; order 0 and 1 put the left item
			// before the right one.
			menu.add(Menu.NONE, LEFT_MENU_ID, 0, menuLeft.title).setIcon(menuLeft.iconID).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		if (menuRight != null) {
			menu.add(Menu.NONE, RIGHT_MENU_ID, 1, menuRight.title).setIcon(menuRight.iconID).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No view exists for a menu click, so the handlers get null; super still runs for every
		// item.
		switch (item.getItemId()) {
		case LEFT_MENU_ID:
			leftBtnClick(null);
			break;
		case RIGHT_MENU_ID:
			rightBtnClick(null);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private Handler handler;
	private boolean isFirst = true;
	/**
	 * Delay in milliseconds before the content view moves to a newly selected page.
	 */
	private long changePageTime = 500;

	private void initContainerPagerView() {
		// Three layouts cover the current page and both neighbours; every pager position maps onto
		// one of them modulo 3.
		for (int i = 0; i < 3; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			viewList.add(layout);
		}
		handler = new Handler();
		containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		containerPager.setAdapter(new ViewPageAdapter());
		// 3 × 200 = 600, and 600 % 3 = 0, so paging starts on the first layout with hundreds of
		// pages available in both directions.
		lastPagePositon = viewList.size() * 200;
		containerPager.setCurrentItem(lastPagePositon);
	}

	protected void pageSelected(int position) {
		boolean isHandleSucc = true;
		if (lastPagePositon != position) {// 不相等 页发生改变
			// A higher position means a forward swipe, e.g. 600 to 601 selects the next item.
			if (position > lastPagePositon) {
				isHandleSucc = nextHandleEvent();
			} else {
				isHandleSucc = previousHandleEvent();
			}
		}
		lastPagePositon = position;
		lastRealPositon = lastPagePositon % viewList.size();
		// The first selection, and a swipe that hit an end without looping, place the content at
		// once; a swipe that changed the item waits changePageTime so the move happens after the
		// scroll settles.
		if (!isFirst && isHandleSucc) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					addContentView(lastRealPositon);// 防止闪屏情况，滑动完毕，才初始化此处数据
				}
			}, changePageTime);
		} else {
			isFirst = false;
			addContentView(lastRealPositon);// 防止闪屏情况，滑动完毕，才初始化此处数据
		}
	}

	class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// An effectively endless count lets the user keep swiping either way.
			return Integer.MAX_VALUE;
		}

		/**
		 * Left empty, so the three layouts are never removed from the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A layout may already be attached when the pager asks for it again; any exception
			// from adding it is ignored, and the same layout is returned either way.
			try {
				View v = viewList.get(position % viewList.size());
				addView(container, v);
			} catch (Exception e) {
			}

			return viewList.get(position % viewList.size());
		}
	}

	private void addContentView(int position) {
		// A view can have only one parent, so every layout is emptied to detach the content before
		// it is added to the chosen one.
		for (View view : viewList) {
			((ViewGroup) view).removeAllViews();
		}

		addView((ViewGroup) viewList.get(position), contentView); // 在当前页添加contentView
	}

	protected boolean previousHandleEvent() {
		int currIndex = titleDataList.indexOf(currentModel);
		// With four items and looping on, index 0 becomes 4 and the item at 3, the last, is
		// selected.
		if (currIndex == 0) {// 已经是第一个
			if (!isCanLoop) {
				if (isShowToast) {
					showToastShort("已经是第一个喽");
				}
				return false;
			}
			currIndex = titleDataList.size();
		} else if (currIndex < 0) {
			// A current model missing from the list also falls back to the last item.
			currIndex = titleDataList.size();
		}
		return setTitleAndDoOther(titleDataList.get(currIndex - 1));
	}

	protected boolean nextHandleEvent() {
		int currIndex = titleDataList.indexOf(currentModel);
		// When looping, -1 makes the next index 0, wrapping to the first item; a missing model
		// (index -1) also yields the first.
		if (currIndex == titleDataList.size() - 1) {// 已经是最后一个
			if (!isCanLoop) {
				if (isShowToast) {
					showToastShort("已经是最后一个喽");
				}
				return false;
			}
			currIndex = -1;
		}
		return setTitleAndDoOther(titleDataList.get(currIndex + 1));
	}

	// 移除当前页面
	protected void removeCurrentPage() {
		if (titleDataList.size() == 1) {// 只剩一页 结束该页
			finish();
		}
		// Moves on before removing, while currentModel is still in the list and indexOf can find
		// it.
		// 刚好跳到下一页上；已是最后一页又不循环时跳到上一页
		if (!isCanLoop && titleDataList.indexOf(currentModel) == titleDataList.size() - 1) {
			previousHandleEvent();
		} else {
			nextHandleEvent();
		}

		// Removal happens after the move, so currentModel now names the neighbour and remove drops
		// the old item by equality.
		titleDataList.remove(currentModel);

		if (titleChoiceUtil != null) {// 标题不能换时没有建选择框
			titleChoiceUtil.setChoiceDataList(titleDataList);
		}
	}

	public void rightBtnClick(View v) {

	}

	public void leftBtnClick(View v) {

	}

	public void titleClick(View v) {
		if (isCanChangeTitle) {
			// Preselects the current item so the dialog opens on it.
			titleChoiceUtil.setSelectedPosition(titleDataList.indexOf(currentModel));
			titleChoiceUtil.showChoice("请选择");
		}
	}

	protected boolean setTitleAndDoOther(ChoiceModelInterface model) {
		currentModel = model;
		titleText.setText(model.getName());
		setTitle(model.getName());
		titleValueChanged();
		// Always succeeds here; an override returning false makes pageSelected place the content
		// immediately.
		return true;
	}

	/* 标题改变 */
	protected abstract void titleValueChanged();

	private void addView(ViewGroup viewGroup, View contentView) {
		// addView supplies default layout parameters, which are then stretched to fill the parent.
		viewGroup.addView(contentView);
		contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

}
