/*
 * Manages observe_table records as ObserveModel objects, relying on DataCommonDB2 for the general
 * insert and query machinery. It supplies the table name and model factory, shortens observetime
 * to minute precision before writes, and reads an optional comment count into each model. The list
 * query joins comment_table, groups by observation, and builds its WHERE clause from an end time
 * and a list of baby uids.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.ObserveModel;

import java.util.List;

/**
 * 观察表数据管理类
 */
public class DataObserveDB extends DataCommonDB2<ObserveModel> {

	@Deprecated
	public DataObserveDB() {
	}

	public DataObserveDB(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "observe_table";
	}

	@Override
	public ObserveModel getDataModel() {
		return new ObserveModel();
	}

	/**
	 * 拼接ContentValues
	 * 字符串截取处理
	 */
	@Override
	protected void customContentValues(ContentValues cv) throws Exception {
		// Only values longer than 16 characters are cut, e.g. "2014-05-01 10:00:59" becomes
		// "2014-05-01 10:00"; shorter values are stored unchanged.
		String string = cv.getAsString("observetime");
		if(string.length() > 16) {
			cv.put("observetime", string.substring(0, 16));
		}
	}

	/**
	 * 查询Observe表数据
	 * 用于列表显示
	 * @param endTime
	 * @param args
	 * @return
	 */
	public List<ObserveModel> getObserveModelList(String endTime,
			String... args) {
		 StringBuffer sb = new StringBuffer();
		 sb.append(getTableName()).append(" as a left join ")
			.append("comment_table").append(" as b on a.objuid  = b.linkid ");
		 String table = sb.toString();
		
		 String[] columns = new String[] { "a.*", "count(b.commentid ) replycount" };
		 String groupBy = "a.objuid";
		 // Both filters are optional; if neither is given, the clause is an empty string.
		 String in = getConditionClause("observetime", endTime, args);
		 String orderby = "observetime desc";

		 List<ObserveModel> modelList = getModelList(table, columns, in, orderby, null, groupBy);
		 return modelList;
	}

	@Override
	protected void fillModel(ObserveModel obm, Cursor cursor) {
		// replycount exists only in the joined list query; the -1 check lets plain queries such as
		// getObserveModelList_only share this method.
		int columnIndex = cursor.getColumnIndex("replycount");
		if(columnIndex != -1) {
			obm.setNum(cursor.getString(columnIndex));
		}
		super.fillModel(obm, cursor);
	}

	/**
	 * 按条件查询Observe表数据
	 * @param in
	 * @return
	 */
	public List<ObserveModel> getObserveModelList_only(String in) {
		return getModelList(in, null, null, null);
	}

	/**
	 * 拼装查询语句
	 * @param dbField 对应数据表的字段
	 * @param endTime
	 * @param args 宝宝uid
	 * @return
	 */
	public String getConditionClause(String dbField, String endTime, String... args) {
		StringBuffer buffer = new StringBuffer();
		//截止时间不为空则拼装语句
		if (endTime != null && endTime.length() > 0) {
			// sqlEscapeString quotes endTime; the bound is inclusive, unlike the strict "<" used
			// for message paging.
			buffer.append(" ").append(dbField).append(" <= ").append(DatabaseUtils.sqlEscapeString(endTime));
		}
		//宝宝ID不为空则拼装In语句
		if(args != null && args.length > 0 && args[0] != null && args[0].length() > 0) {
			if (buffer.length() > 0) {
				buffer.append(" and ");
			}
			buffer.append(" babyuid").append(" in ").append(CommonMethod.buildInSql(args));
		}
		return buffer.toString();
	}
}
