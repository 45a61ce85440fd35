package com.zenmenia.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.zenmenia.model.TimetableContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 作息时间表内容 timetablecontent_table：每行一个时间段，linkuid 指向所属作息表
 */
public class DataTimetableContentDB extends DataCommonDB2<TimetableContentModel> {

	@Deprecated
	public DataTimetableContentDB() {
		super();
	}

	public DataTimetableContentDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "timetablecontent_table";
	}

	@Override
	public TimetableContentModel getDataModel() {
		return new TimetableContentModel();
	}

	/**
	 * 某个作息表的全部时间段，按 ordernum 排序
	 */
	public List<TimetableContentModel> getContentListByLinkuid(String linkuid) {
		List<TimetableContentModel> list = new ArrayList<TimetableContentModel>();
		Cursor cursor = db.query(getTableName(), null, "linkuid = ?", new String[] { String.valueOf(linkuid) },
				null, null, "ordernum");
		try {
			while (cursor.moveToNext()) {
				TimetableContentModel model = getDataModel();
				fillModel(model, cursor);
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
