/*
 * Lists reminders for the current baby from DataRemindDB and always offers an add action that
 * opens RemindAddActivity. The inherited list code calls getDataList with a date and uses
 * generateInfo to turn a RemindModel into an InfoModel tagged with linkType "remind".
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.RemindModel;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataRemindDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.Arrays;
import java.util.List;

public class RemindActivity extends ListTableAndPhotoActivity {
	/**
	 * The action string differs from the constant's name, so senders must use this constant rather
	 * than retyping the name.
	 */
	public static final String Remind_List_Refresh_Action="RemindActivity_List_Refresh_Action";
	private DataRemindDB remindDB;

	@Override
	protected void onCreate(Bundle baundle) {
		super.onCreate(baundle);
		// Created before performRefresh, because the refresh reads through getDataList and
		// remindDB.
		remindDB = new DataRemindDB(this);
		listView.performRefresh();
	}

	private final int addmenuid = 12323;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(addmenuid==item.getItemId()){
    		startActivity(new Intent().setClass(this, RemindAddActivity.class));
    	}
		return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected List<MenuItemMY> onCreatMenuItemList() {
    	// Unlike ObserveActivity, this offers the add item to every user, with no family check.
    	return Arrays.<MenuItemMY>asList(new MenuItemMYAdd(this,addmenuid));
    }

	@Override
	protected List<? extends ModelTableBase> getDataList(String date) {
        return remindDB.getRemindModelByCondition(date,babyId);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableModelSuper) {
		return generateInfo((RemindModel)tableModelSuper);
	}
	
	/**
	 * Copies the id, content, date and title from the reminder; path is left empty and type
	 * carries fixed text.
	 */
	public static InfoModel generateInfo(RemindModel  aModel){
		InfoModel model = new InfoModel();
		model.id = aModel.id;
		model.content = aModel.content;
		model.time = aModel.date;
		model.path = "";
		model.title = aModel.title;
		model.type = "来自提醒";
		model.linkType = "remind";
		return model;
	}

	@Override
	protected String myRefreshActionName() {
		return Remind_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return remindDB;
	}
	
	@Override
	protected int siftConditionType() {
		return 2;
	}
	
}
