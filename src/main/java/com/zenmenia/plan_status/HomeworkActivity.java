/*
 * Lists homework records on top of ListTableAndPhotoActivity. The class supplies the homework
 * database, the query for a given time, the refresh action name and the conversion of each
 * HomeWorkModel to an InfoModel. Family users get the parent's menu, and other users get an add
 * item that opens HomeworkAddActivity.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataHomeworkDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.Arrays;
import java.util.List;

public class HomeworkActivity extends ListTableAndPhotoActivity {

	public static final String Homework_List_Refresh_Action="Homework_List_Refresh_Action";
	private DataHomeworkDB dataHomeworkDB;
	private TextView setTxt;
	/**
	 * Id given to the add menu item and matched in onOptionsItemSelected.
	 */
	private final int additemid = 1231;
	
	@Override
	protected List<MenuItemMY> onCreatMenuItemList() {
		CommonApplication myApp = (CommonApplication) getApplication();
		// Family users fall back to the inherited menu, so they have no add entry.
		if(myApp.getUserModel().isFamily()){
			return super.onCreatMenuItemList();
		}
		MenuItemMY miAdd = new MenuItemMYAdd(this,additemid) ;
		return Arrays.asList(miAdd);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (additemid == item.getItemId()) {
			Intent intent = new Intent().setClass(this,HomeworkAddActivity.class);
			startActivity(intent);
		}
		// The base class still handles every selection, including the add item after the add
		// screen has been started.
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected int siftConditionType() {
		return 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dataHomeworkDB = new DataHomeworkDB(this);
		// The DB field is set before the refresh because getDataList reads dataHomeworkDB.
		listView.performRefresh();
	}
	/**
	 * Static so it can be called without an activity. Content, title and type are fixed texts, the
	 * path is empty and linkType is "homework", while id, date and the photo list come from the
	 * record.
	 */
	public static InfoModel generateInfo(HomeWorkModel homeWorkModel){
		InfoModel infoModel = new InfoModel();
		infoModel.id = homeWorkModel.id;
		infoModel.content = "孩子的家庭作业";
		infoModel.time = homeWorkModel.date;
		infoModel.path =  "";
		infoModel.title = "家庭作业";
		infoModel.type = "来自作业";
		infoModel.linkType = "homework";
		infoModel.photoList = homeWorkModel.photoList;
		return infoModel;
	}

	@Override
	protected String myRefreshActionName() {
		return Homework_List_Refresh_Action;
	}

	@Override
	protected List<? extends ModelTableBase> getDataList(String time) {
		return dataHomeworkDB.getHomeworkByCondition(time);
	}

	@Override
	protected DataBaseDB getDataDB() {
		return dataHomeworkDB;
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper model) {
		// The cast relies on every row in this list being a HomeWorkModel.
		return generateInfo((HomeWorkModel)model);
	}
}
