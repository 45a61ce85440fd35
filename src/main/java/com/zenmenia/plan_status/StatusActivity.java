/*
 * Lists the baby's status (performance) records with photos, on top of ListTableAndPhotoActivity,
 * which calls back for data, info conversion and the refresh action name. The data comes from
 * DataStatusDB filtered by label and babyId. After each load the menu is rebuilt, so the add item
 * appears only for user type "1" while some baby still lacks a status for today.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.StatusModel;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataStatusDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.Arrays;
import java.util.List;

public class StatusActivity extends ListTableAndPhotoActivity {

	/**
	 * Menu id for the add item; onOptionsItemSelected switches on it.
	 */
	private final int additemid=20;
	private TextView setTxt;
	private DataStatusDB dataStatusDB;
	public static final String Status_List_Refresh_Action = "Status_List_Refresh_Action";

	@Override
	protected List<MenuItemMY> onCreatMenuItemList() {
		String userType=((CommonApplication) getApplication()).getUserModel().userType;
		if("1".equals(userType)){
			// Looks for babies without a non-"0" status for today. If none is left, the base menu
			// is used and no add item is shown.
			boolean isNoSet= StatusAddActivity.getNeedSetBabyList(new DataStatusDB(this), this).isEmpty();
			if(!isNoSet)
				return Arrays.asList(new MenuItemMY[]{new MenuItemMYAdd(this, additemid)});
		} 
		return super.onCreatMenuItemList();
	
	}

	private void updateSetView() {
		// Rebuilding the menu after each load lets the add item disappear once every baby's status
		// is saved.
		onInvalidateMenuItem();
	}

	/* 点击Item响应 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id =item.getItemId();
		switch (id) {
		case additemid:
			addStatus();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DB must exist before performRefresh, because the refresh ends up in getDataList,
		// which uses it.
		dataStatusDB = new DataStatusDB(this);
		listView.performRefresh();
	};

	@Override
	protected void getDataListAndUpdateView(String label, int from, int to) {
		super.getDataListAndUpdateView(label, from, to);
		updateSetView();
	};

	public StatusActivity() {
	}

	private void addStatus() {
		startActivity(new Intent().setClass(this, StatusAddActivity.class));
	}
	
	/**
	 * Builds a display entry with fixed labels and link type "report". It takes the id, date and
	 * photo list from the status.
	 */
	public static InfoModel generateInfo(StatusModel statusModel){
		InfoModel infoModel = new InfoModel();
		infoModel.id = statusModel.id;
		infoModel.content = "孩子的表现情况";
		infoModel.time=statusModel.date;
		infoModel.path = "";
		infoModel.title="表现情况";
		infoModel.type="来自表现";
		infoModel.linkType = "report";
		infoModel.photoList = statusModel.photoList;
		return infoModel;
	}
	
	@Override
	protected List<? extends ModelTableBase> getDataList(String label) {
		return dataStatusDB.getStatusModelByCondition(label, babyId);
	}
	@Override
	protected InfoModel generateInfo(TableItemModelSuper baseModel) {
		return generateInfo((StatusModel)baseModel);
	}
	@Override
	protected String myRefreshActionName() {
		return Status_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return dataStatusDB;
	}
	
	@Override
	protected int siftConditionType() {
		return 2;
	}
	
}
