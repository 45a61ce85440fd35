/*
 * Base for screens that apply the user's theme and full-screen setting from SettingUtils and
 * attach an empty view behind a sliding menu whose touch slide-out is turned off. Resume and pause
 * are reported to MobileProbe, and any exception from those calls is ignored.
 */
package com.zenmenia.common;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.melleno.component.activity.ActivityBase;

public class BaseActivity extends ActivityBase
{
	protected SettingUtils commonUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		commonUtils = new SettingUtils(this);
		
		// Theme and window flags are set before super.onCreate so they are in place before any
		// content view is created.
		setTheme(commonUtils.getThemeResId());
		if (commonUtils.getIsFullScreen())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setBehindContentView(new View(this));
		//2：关闭侧滑菜单的触摸滑出
		getSlidingMenu().setTouchModeAbove(2);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			MobileProbe.onResume(this);
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			MobileProbe.onPause(this);
		}
		catch (Exception ex)
		{
		}
	}
}
