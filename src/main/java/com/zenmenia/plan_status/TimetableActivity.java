/*
 * Shows the timetable as a list in the shared list-and-photo screen, reading every row from the
 * local timetable store and refreshing once at creation.
 */
package com.zenmenia.plan_status;

import android.os.Bundle;

import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataTimetableDB;

import java.util.List;

public class TimetableActivity extends ListTableAndPhotoActivity {
	private DataTimetableDB timetableDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false while the parent's onCreate runs.
		isItemClick=false;
		super.onCreate(savedInstanceState);
		timetableDB=new DataTimetableDB(this);
		listView.performRefresh();
	}

	@Override
	protected List<? extends ModelTableBase> getDataList(String modifyTime) {
		return timetableDB.getTimetableList();
	}

	@Override
	protected String myRefreshActionName() {
		return null;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return timetableDB;
	}

	@Override
	protected int siftConditionType() {
		return 0;
	}
}
