package com.zenmenia.sqlite;

import android.content.Context;

import com.zenmenia.model.TimetableModel;

import java.util.List;

/**
 * 作息时间表 timetable_table，各表的时间段在 timetablecontent_table
 */
public class DataTimetableDB extends DataCommonDB2<TimetableModel> {

	@Deprecated
	public DataTimetableDB() {
		super();
	}

	public DataTimetableDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "timetable_table";
	}

	@Override
	public TimetableModel getDataModel() {
		return new TimetableModel();
	}

	/**
	 * 全部作息表（可分页），每个都带上它的时间段；不返回 null
	 */
	public List<TimetableModel> getTimetableList() {
		List<TimetableModel> list = getModelListAll();
		DataTimetableContentDB contentDB = new DataTimetableContentDB(context);
		for (TimetableModel model : list) {
			model.setContentList(contentDB.getContentListByLinkuid(model.objuid));
		}
		return list;
	}
}
