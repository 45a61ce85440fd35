/*
 * Lists message records on top of ListTableAndPhotoActivity, loading them by time from
 * DataMessageDB with the fixed second argument 2. The rows are already InfoModel objects, so
 * generateInfo hands back the row itself after clearing its posterId.
 */
package com.zenmenia.plan_status;

import android.os.Bundle;

import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataMessageDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.List;

public class InfoActivity extends ListTableAndPhotoActivity {

	public static final String Info_List_Refresh_Action="Info_List_Refresh_Action";
	private DataMessageDB infoDB;
	
	@Override
	protected int siftConditionType() {
		return 1;
	}
	@Override
	protected String myRefreshActionName() {
		return Info_List_Refresh_Action;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		infoDB = new DataMessageDB(this);
		// infoDB must exist before the refresh, because getDataList reads it.
		listView.performRefresh();
		
	}

	@Override
	protected List<? extends ModelTableBase> getDataList(String time) {
		return infoDB.getInfoModellListByTime(time, 2);
	}
	@Override
	protected DataBaseDB getDataDB() {
		return infoDB;
	}
	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableItemModel) {
		InfoModel infoModel = (InfoModel)tableItemModel;
		// This changes the row object in place rather than a copy.
		infoModel.posterId = null;
		return infoModel;
	}
	

}
