/*
 * Shows the menu list screen: a list screen subclass backed by a DataMenuDB, which it creates in
 * onCreate before starting the first refresh. It loads menus by an end date, names its refresh
 * action, and turns a MenuModel into an InfoModel summary.
 */
package com.zenmenia.plan_status;

import android.os.Bundle;

import com.zenmenia.model.InfoModel;
import com.zenmenia.model.MenuModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataMenuDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.List;

/**
 * Menu - 宝宝餐谱 界面
 */
public class MenuActivity extends ListTableAndPhotoActivity {
	private DataMenuDB menuDB;

	public static final String Menu_List_Refresh_Action = "Menu_List_Refresh_Action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the refresh starts, since getDataList and getDataDB read this field.
		menuDB = new DataMenuDB(this);
		listView.performRefresh();// 开始获取数据
	}

	/**
	 * Builds a one-line summary such as "早餐:A 午餐:B 加餐:C 晚餐:D" from only those four menu fields.
	 */
	public static InfoModel generateInfo(MenuModel menuModel) {
		InfoModel model = new InfoModel();
		model.id = menuModel.id;

		StringBuffer contentSB = new StringBuffer();
		contentSB.append("早餐:").append(menuModel.breakfast);
		contentSB.append(" 午餐:").append(menuModel.lunch);
		contentSB.append(" 加餐:").append(menuModel.addmeat);
		contentSB.append(" 晚餐:").append(menuModel.dinner);
		model.content = contentSB.toString();

		model.time = menuModel.date;
		model.path = "";
		model.title = "餐饮安排";
		model.type = "来自餐饮";
		model.linkType = "menu";
		return model;
	}

	@Override
	protected List<? extends ModelTableBase> getDataList(String clickDate) {
		return menuDB.getMenuByEndDate(clickDate);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper model) {
		// The cast assumes each item handed in is a MenuModel; any other type throws
		// ClassCastException.
		return generateInfo((MenuModel) model);
	}

	@Override
	protected String myRefreshActionName() {
		return Menu_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return menuDB;
	}

	@Override
	protected int siftConditionType() {
		return 1;
	}

}
