/*
 * Lists plan activities for the list-with-photos screen. getDataList reads them by end date from
 * DataActivityDB, and generateInfo builds an InfoModel titled with the activity name. Its content
 * joins the content, place and notice fields under labelled headings.
 */
package com.zenmenia.plan_status;

import android.os.Bundle;

import com.zenmenia.model.ActivityModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataActivityDB;
import com.zenmenia.sqlite.DataBaseDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.List;

public class ActivityActivity extends ListTableAndPhotoActivity {

	public static final String Activity_List_Refresh_Action = "Activity_List_Refresh_Action";
	private DataActivityDB activityDB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper exists before the refresh is triggered, so getDataList and getDataDB can use
		// it.
		activityDB = new DataActivityDB(this);
		listView.performRefresh();
	}
	
	@Override
	protected List<? extends ModelTableBase> getDataList(String endDate) {
		return activityDB.getActivityByEndDate(endDate);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableItemModelSuper) {
		return generateInfo((ActivityModel)tableItemModelSuper);
	}
	
	public static InfoModel generateInfo(ActivityModel aModel){
		InfoModel rtn = new InfoModel();
		    rtn.id = aModel.id;     
			// For example, content "A", position "B" and notice "C" give
			// "内容:\nA\n\n地点:\nB\n\n注意:\nC". A null field is concatenated as the text "null".
			rtn.content = "内容:\n"+aModel.content+"\n\n地点:\n"+aModel.position+"\n\n注意:\n"+aModel.notice;
		    rtn.time = aModel.time;
		    rtn.path = "";     
		    rtn.title = aModel.name;
		    rtn.type = "来自计划";
		    rtn.linkType = "activity";
		    return rtn;
	}

	@Override
	protected String myRefreshActionName() {
		return Activity_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return activityDB;
	}

	@Override
	protected int siftConditionType() {
		return 1;
	}

}
