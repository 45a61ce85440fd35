/*
 * Lists stage assessment records for a list-with-photos screen. getDataList fetches the records
 * for an end date from DataActTestDB, and generateInfo turns each record into an InfoModel with
 * fixed labels and the "acttest" link type. Users who are not family members get only an add menu
 * item, which opens ActTestAddActivity.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.ActTestModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataActTestDB;
import com.zenmenia.sqlite.DataBaseDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.Arrays;
import java.util.List;

public class ActTestActivity extends ListTableAndPhotoActivity {

	public static final String ActTest_List_Refresh_Action = "ActTest_List_Refresh_Action";
	private DataActTestDB actTestDB;
	private final int addmenuid = 12323;
	
	@Override
	protected List<MenuItemMY> onCreatMenuItemList() {
		// Non-family users get just the add item; family users keep whatever the base class
		// supplies.
		if(!((CommonApplication) getApplication()).getUserModel().isFamily()){
			return Arrays.asList((MenuItemMY)new MenuItemMYAdd(this, addmenuid));
		}else{
			return super.onCreatMenuItemList();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(addmenuid==item.getItemId()){
			// After opening the add screen it still falls through to super, so the base handling
			// runs for every item, including this one.
			startActivity(new Intent().setClass(this, ActTestAddActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created before the refresh starts, so that getDataList and getDataDB have
		// a database to use.
		actTestDB = new DataActTestDB(this);
		listView.performRefresh();
	}
	
	@Override
	protected List<? extends ModelTableBase> getDataList(String endDate) {
		return actTestDB.getActtestByEndDate(endDate);
	}

	@Override
	protected String myRefreshActionName() {
		return ActTest_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return actTestDB;
	}

	@Override
	protected int siftConditionType() {
		return 1;
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableItemModelSuper) {
		return generateInfo((ActTestModel)tableItemModelSuper);
	}
	
	/**
	 * Only id and time are copied from the record; the content, title and type are fixed text, and
	 * the path is empty.
	 */
	public static InfoModel generateInfo(ActTestModel aModel){
		InfoModel rtn = new InfoModel();
		rtn.id = aModel.id;     
		rtn.content = "宝贝的阶段测评";
		rtn.time = aModel.time;
		rtn.path = "";     
		rtn.title = "阶段测评";
		rtn.type = "来自阶段测评";
		rtn.linkType = "acttest";
		return rtn;
	}

}
