/*
 * Lists lesson schedules on top of ListTableAndPhotoActivity. The class loads them by end date
 * from DataLessonDB, uses its own refresh action name and converts each LessonModel to an
 * InfoModel for the shared detail handling.
 */
package com.zenmenia.plan_status;

import android.os.Bundle;

import com.zenmenia.model.InfoModel;
import com.zenmenia.model.LessonModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataLessonDB;

import solritec.free.tableitem.TableItemModelSuper;

import java.util.List;

public class LessonActivity extends ListTableAndPhotoActivity {
	
	public static final String Lesson_List_Refresh_Action="Lesson_List_Refresh_Action";
	private DataLessonDB lessonDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lessonDB = new DataLessonDB(this);
		// lessonDB is created before the refresh, because getDataList reads it.
		listView.performRefresh();
		
	}
	/**
	 * Fixed texts with linkType "lesson", and id and date come from the record. Unlike the
	 * homework version, no photo list is copied.
	 */
	public static InfoModel generateInfo(LessonModel lessonModel){
		InfoModel infoModel = new InfoModel();
		infoModel.id = lessonModel.id;
		infoModel.content = "孩子的课程安排";
		infoModel.time = lessonModel.date;
		infoModel.path = "";
		infoModel.title = "课程安排";
		infoModel.type = "来自课程";
		infoModel.linkType = "lesson";
		return infoModel;
	}
	@Override
	protected String myRefreshActionName() {
		return Lesson_List_Refresh_Action;
	}
	@Override
	protected List<? extends ModelTableBase> getDataList(String time) {
		return lessonDB.getLessonByEndDate(time);
	}
	@Override
	protected DataBaseDB getDataDB() {
		return lessonDB;
	}
	@Override
	protected InfoModel generateInfo(TableItemModelSuper model) {
		// The cast relies on every row being a LessonModel.
		return generateInfo((LessonModel)model);
	}
	@Override
	protected int siftConditionType() {
		return 1;
	}
}
