package com.zenmenia.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.zenmenia.model.WeekReportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 周报表 weekreport_table
 */
public class DataWeekReportDB extends DataCommonDB2<WeekReportModel> {

	@Deprecated
	public DataWeekReportDB() {
		super();
	}

	public DataWeekReportDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "weekreport_table";
	}

	@Override
	public WeekReportModel getDataModel() {
		return new WeekReportModel();
	}

	/**
	 * 报告日期不晚于 endDate 的周报（endDate 为空时不限），按报告日期倒序，可分页
	 */
	public List<WeekReportModel> getReportModelList(String endDate) {
		String where = null;
		String[] args = null;
		if (endDate != null && endDate.length() > 0) {
			// 报告日期可能带时间，只比较日期部分
			where = "substr(reportdate, 1, 10) <= ?";
			args = new String[] { endDate };
		}
		String limit = isLimitQuery ? begin + "," + size : null;
		Cursor cursor = db.query(getTableName(), null, where, args, null, null, "reportdate desc", limit);
		List<WeekReportModel> list = new ArrayList<WeekReportModel>();
		try {
			while (cursor.moveToNext()) {
				WeekReportModel model = getDataModel();
				fillModel(model, cursor);
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
