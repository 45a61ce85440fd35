/*
 * Lists weekly reports in the shared list-and-photo screen, under a fixed three-column header for
 * date, class and teacher. Rows come from the local week report store, filtered by the modify time
 * the parent passes in. A tap opens a detail screen that can page through every row currently in
 * the adapter.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Bundle;

import com.zenmenia.model.ActivityModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataWeekReportDB;

import solritec.free.tableitem.TableItemGridTitle;
import solritec.free.tableitem.TableItemModelSuper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class WeekReportActivity extends ListTableAndPhotoActivity {
	private DataWeekReportDB reportDB ;
	public static final String WeekReport_List_Refresh_Action = "WeekReport_List_Refresh_Action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter.introFlag=true;
		reportDB = new DataWeekReportDB(this);
		listView.performRefresh();
		// The header is built after the store exists and the first refresh is requested, then
		// handed to initTopView to sit above the list.
		TableItemGridTitle titleItem = new TableItemGridTitle(
				Arrays.asList(new TableItemGridTitle.GridTitleItem("日期"), new TableItemGridTitle.GridTitleItem("班级"),
						new TableItemGridTitle.GridTitleItem("老师")));
		initTopView(titleItem.newView2Show(this, null));
	}
	
    @Override
	protected List<? extends ModelTableBase> getDataList(String modifyTime) {
		return reportDB.getReportModelList(modifyTime);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableModel) {
		return generateInfo((ActivityModel) tableModel);
	}

	@Override
	protected String myRefreshActionName() {
		return WeekReport_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return reportDB;
	}

	@Override
	protected int siftConditionType() {
		return 1;
	}

	@Override
	protected boolean onTableItemClick(TableItemModelSuper tableModel) {
		if (tableModel != null) {
			Intent intent = new Intent();
			intent.setClass(this, ItemListInfoActivity.class);
			List<TableItemModelSuper> list = adapter.getDataModelList();
			// indexOf gives the tapped row's position in the adapter list, or -1 if the model is
			// not in it. The whole list goes along as a Serializable extra, so its runtime type
			// must be serializable.
			intent.putExtra("currIndex", list.indexOf(tableModel));
			intent.putExtra("modelList", (Serializable) list);
			startActivity(intent);
		}
		// Returns true whether or not a model was passed.
		return true;
	}

}
