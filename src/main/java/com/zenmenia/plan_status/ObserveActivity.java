/*
 * Lists observation records for the current baby from DataObserveDB. Users who are not family
 * members also get an add action that opens ObserveAddActivity. The inherited list code calls
 * getDataList with a date, and generateInfo turns a record into an InfoModel.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.menuitem.MenuItemMYAdd;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataObserveDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.Arrays;
import java.util.List;

public class ObserveActivity extends ListTableAndPhotoActivity {
	public static final String Observe_List_Refresh_Action="Observe_List_Refresh_Action";
	private DataObserveDB observeDB;

	@Override
	protected void onCreate(Bundle baundle) {
		super.onCreate(baundle);
		// The DB must exist before performRefresh, because the refresh reads through getDataList
		// and observeDB.
		observeDB = new DataObserveDB(this);
		listView.performRefresh();
	}

	private final int addmenuid = 12323;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(addmenuid==item.getItemId()){
    		startActivity(new Intent().setClass(this, ObserveAddActivity.class));
    	}
		return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected List<MenuItemMY> onCreatMenuItemList() {
    	// Family users fall back to the base menu items; all other users see only the add item.
    	if(!((CommonApplication)getApplication()).getUserModel().isFamily()){
    		return Arrays.<MenuItemMY>asList(new MenuItemMYAdd(this,addmenuid));
    	}else{
    		return super.onCreatMenuItemList();
    	}
    }

	@Override
	protected List<? extends ModelTableBase> getDataList(String date) {
        return observeDB.getObserveModelList(date,babyId);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableModelSuper) {
		return generateInfo((ObserveModel)tableModelSuper);
	}
	
	/**
	 * Builds a fresh InfoModel with fixed title and content text. Only the id, time and photos
	 * come from the record, and linkType "observe" marks where the model came from.
	 */
	public static InfoModel generateInfo(ObserveModel observeModel){
		InfoModel infoModel = new InfoModel();
		infoModel.id = observeModel.objuid;
		infoModel.content = "孩子的观察记录";
		infoModel.time = observeModel.observetime;
		infoModel.path = "";
		infoModel.title = "观察记录";
		infoModel.type = "来自观察记录";
		infoModel.linkType = "observe";
		infoModel.photoList = observeModel.getPhotoList();
		return infoModel;
	}

	@Override
	protected String myRefreshActionName() {
		return Observe_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return observeDB;
	}
	
	@Override
	protected int siftConditionType() {
		return 2;
	}
	
}
