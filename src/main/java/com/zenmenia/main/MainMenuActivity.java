package com.zenmenia.main;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.application.UIModeUtil;
import com.zenmenia.common.ActivityBaseBroadcast;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.info.InfoListActivity;
import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.model.NumModel;
import com.zenmenia.plan_status.OtherMoreActivity;
import com.zenmenia.sqlite.UnreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：按当前UI模式以标签方式承载各子页面（子页面通过getParent()取得本页面），标签上显示未读数
 */
public class MainMenuActivity extends TabActivity {
	/** 未读数超过该值时显示为“99+” */
	private static final int MAX_SHOW_NUM = 99;
	private Class<?>[] targetClassArr;
	private List<View> tabNumViewList;
	private BroadcastReceiver numReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingUtils settingUtils = new SettingUtils(this);
		setTheme(settingUtils.getThemeResId());
		if (settingUtils.getIsFullScreen())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(UIModeUtil.getMainLayoutResID());
		initTabs();
		registerNumReceiver();
		updateTabNums();
	}

	private void initTabs() {
		TabHost tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		targetClassArr = UIModeUtil.getMainTargetClassArr();
		tabNumViewList = new ArrayList<View>();
		for (Class<?> cls : targetClassArr) {
			View tabView = inflater.inflate(R.layout.main_tab_item, null);
			((TextView) tabView.findViewById(R.id.tabNameTxt)).setText(getTabNameResId(cls));
			tabNumViewList.add(tabView.findViewById(R.id.tabNumTxt));
			tabHost.addTab(tabHost.newTabSpec(cls.getSimpleName())
					.setIndicator(tabView)
					.setContent(new Intent(this, cls).putExtra("msgFlag", 1)));// 消息标签：消息与提醒，带发表按钮
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				invalidateOptionsMenu();
			}
		});
	}

	/**
	 * 标签中的子页面没有自己的动作栏：本页面的动作栏显示当前标签页面的选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Activity current = getCurrentActivity();
		return current != null && current.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
	}

	/**
	 * 点选的菜单项交还给当前标签页面
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity current = getCurrentActivity();
		return current != null && current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	/**
	 * 标签名称
	 */
	private int getTabNameResId(Class<?> cls) {
		if (cls == InfoListActivity.class)
			return R.string.tab_info_list;
		if (cls == SetupActivity.class)
			return R.string.tab_setup;
		if (cls == OtherMoreActivity.class || cls == OtherTabSlideActivity.class)
			return R.string.tab_other_more;
		return R.string.tab_photo;
	}

	/**
	 * 未读数变化或数据刷新时更新标签上的未读数
	 */
	private void registerNumReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Refresh_Num_Action");
		filter.addAction(ActivityBaseBroadcast.All_Refresh_Action);
		numReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateTabNums();
			}
		};
		registerReceiver(numReceiver, filter);
	}

	/**
	 * 消息标签显示未读消息数，菜单标签显示其各菜单未读数的合计
	 */
	private void updateTabNums() {
		CommonApplication application = (CommonApplication) getApplication();
		NumModel numModel = application.getUnreadModel();
		for (int i = 0; i < targetClassArr.length; i++) {
			Class<?> cls = targetClassArr[i];
			int num = 0;
			if (cls == InfoListActivity.class) {
				num = numModel.msgNum;
			} else if (cls == OtherMoreActivity.class || cls == OtherTabSlideActivity.class) {
				for (MenuTabRuleModel ruleModel : UIModeUtil.getOtherMoreModelList(application))
					num += UnreadUtil.getNumFromMap(numModel.numTypeMap, ruleModel.menuid);
			}
			setNumsByView(tabNumViewList.get(i), num);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(numReceiver);
		super.onDestroy();
	}

	/**
	 * 在未读数控件上显示数字，为0时隐藏该控件
	 * 
	 * @param view 显示未读数的TextView
	 * @param num 未读数
	 */
	public static void setNumsByView(View view, int num) {
		if (num > 0) {
			((TextView) view).setText(num > MAX_SHOW_NUM ? MAX_SHOW_NUM + "+" : String.valueOf(num));
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
