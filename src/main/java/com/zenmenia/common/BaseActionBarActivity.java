package com.zenmenia.common;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

/**
 * 带 ActionBar 的界面基类：主题与统计来自 BaseActivity，左上角返回键结束当前界面
 */
public class BaseActionBarActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 主页面标签中的子界面没有自己的 ActionBar
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
