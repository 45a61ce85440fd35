package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.RemindModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提醒表 remind_table：
 * remindId 主键、babyId 宝宝、type、title 主题、content 内容、time 提醒日期、note、
 * isRemind1/3/7/30 提前几天提醒（1 是 0 否）、sendStatus_mobile 发送状态
 */
public class DataRemindDB extends DataBaseDB {

	public DataRemindDB(Context context) {
		super(context);
	}

	/**
	 * 保存服务器下发的提醒
	 */
	public Long insertRemind(JSONArray array) {
		long id = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("remindId", CommonMethod.getJsonString(obj, "objuid", ""));
				cv.put("babyId", CommonMethod.getJsonString(obj, "babyuid", ""));
				cv.put("title", CommonMethod.getJsonString(obj, "remindtitle", ""));
				cv.put("content", CommonMethod.getJsonString(obj, "reminddesc", ""));
				// 只保留日期部分
				cv.put("time", CommonMethod.getJsonString(obj, "reminddate", "2013-01-01 11:11:11").substring(0, 10));
				cv.put("isRemind1", CommonMethod.getInt(CommonMethod.getJsonString(obj, "isremind1", "0")));
				cv.put("isRemind3", CommonMethod.getInt(CommonMethod.getJsonString(obj, "isremind3", "0")));
				cv.put("isRemind7", CommonMethod.getInt(CommonMethod.getJsonString(obj, "isremind7", "0")));
				cv.put("isRemind30", CommonMethod.getInt(CommonMethod.getJsonString(obj, "isremind30", "0")));
				cv.put("sendStatus_mobile", DBHelper.Send_Status_Normal);
				id = db.replace("remind_table", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 保存手机端编辑的提醒，没有编号时生成编号。返回行号，失败为 -1
	 */
	public long insertRemind(RemindModel model) {
		if (model.id == null || model.id.length() == 0) {
			model.id = CommonMethod.getUID();
		}
		ContentValues cv = new ContentValues();
		cv.put("remindId", model.id);
		cv.put("babyId", model.babyId);
		cv.put("type", model.type);
		cv.put("title", model.title);
		cv.put("content", model.content);
		cv.put("time", model.date);
		cv.put("note", model.note);
		cv.put("isRemind1", model.remind1);
		cv.put("isRemind3", model.remind3);
		cv.put("isRemind7", model.remind7);
		cv.put("isRemind30", model.remind30);
		cv.put("sendStatus_mobile", model.sendStatus_mobile);
		return db.replace("remind_table", null, cv);
	}

	/**
	 * 列表：日期不晚于 endDate、属于 babyId 的提醒（各条件为空时不限），
	 * 按日期倒序，带回复数，可分页
	 */
	public List<RemindModel> getRemindModelByCondition(String endDate, String babyId) {
		StringBuilder sql = new StringBuilder()
				.append("select a.*, count(b.commentId) replycount from remind_table as a")
				.append(" left join comment_table as b on a.remindId = b.linkId where 1=1");
		List<String> args = new ArrayList<String>();
		if (endDate != null && endDate.length() > 0) {
			sql.append(" and a.time <= ?");
			args.add(endDate);
		}
		if (babyId != null && babyId.length() > 0) {
			sql.append(" and a.babyId = ?");
			args.add(babyId);
		}
		sql.append(" group by a.remindId order by a.time desc");
		if (isLimitQuery) {
			sql.append(" limit ").append(begin).append(",").append(size);
		}
		Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		return fillModelAndCloseCursor(cursor);
	}

	/**
	 * 按编号批量查询
	 */
	public List<RemindModel> getRemindList(String... remindIds) {
		if (remindIds == null || remindIds.length == 0) {
			return new ArrayList<RemindModel>();
		}
		StringBuilder where = new StringBuilder("remindId in (");
		for (int i = 0; i < remindIds.length; i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(")");
		return getRemindList(where.toString(), remindIds);
	}

	/**
	 * 按编号取一条提醒；没有时返回空的提醒，不返回 null
	 */
	public RemindModel getRemind_only(String remindId) {
		List<RemindModel> list = getRemindList("remindId = ?", new String[] { remindId });
		return list.isEmpty() ? new RemindModel() : list.get(0);
	}

	/**
	 * 按调用方给出的条件查询（如待同步的提醒）
	 */
	public List<RemindModel> getRemindList_only(String whereSql) {
		return getRemindList(whereSql, null);
	}

	// ----------------------- 内部 -----------------------

	private List<RemindModel> getRemindList(String where, String[] args) {
		Cursor cursor = db.query("remind_table", null, where, args, null, null, "time desc");
		return fillModelAndCloseCursor(cursor);
	}

	private List<RemindModel> fillModelAndCloseCursor(Cursor cursor) {
		List<RemindModel> list = new ArrayList<RemindModel>();
		try {
			int replyIndex = cursor.getColumnIndex("replycount");
			while (cursor.moveToNext()) {
				RemindModel model = new RemindModel();
				model.id = cursor.getString(cursor.getColumnIndex("remindId"));
				model.babyId = cursor.getString(cursor.getColumnIndex("babyId"));
				model.type = cursor.getString(cursor.getColumnIndex("type"));
				model.title = cursor.getString(cursor.getColumnIndex("title"));
				model.content = cursor.getString(cursor.getColumnIndex("content"));
				model.date = cursor.getString(cursor.getColumnIndex("time"));
				model.note = cursor.getString(cursor.getColumnIndex("note"));
				model.remind1 = cursor.getInt(cursor.getColumnIndex("isRemind1"));
				model.remind3 = cursor.getInt(cursor.getColumnIndex("isRemind3"));
				model.remind7 = cursor.getInt(cursor.getColumnIndex("isRemind7"));
				model.remind30 = cursor.getInt(cursor.getColumnIndex("isRemind30"));
				model.sendStatus_mobile = cursor.getString(cursor.getColumnIndex("sendStatus_mobile"));
				// 回复数只在列表的联合查询中有
				if (replyIndex > -1) {
					model.num = cursor.getString(replyIndex);
				}
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
}
