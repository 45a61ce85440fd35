package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.plan_status.RuleUtil;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝表现（日报）表 status_table：
 * statusId 主键、babyId 宝宝、time 日期、photoPath、posterId 填写老师、postTime 填写时间、
 * sendStatus_mobile 发送状态、gradeType 年级、field0..field24 按表现规则填写的字段。
 * 照片经 msg_photo_table 与 statusId 关联
 */
public class DataStatusDB extends DataBaseDB {

	/** 动态字段个数及前缀，与建表语句一致 */
	private static final int FIELD_SIZE = 25;
	private static final String FIELD_BASE = "field";

	public DataStatusDB(Context context) {
		super(context);
	}

	/**
	 * 保存服务器下发的表现
	 */
	public Long insertStatus(JSONArray array) {
		long id = 0;
		DataPhotoDB dataPhotoDB = new DataPhotoDB(context);
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				String statusId = CommonMethod.getJsonString(obj, "objuid", "");
				cv.put("statusId", statusId);
				cv.put("babyId", CommonMethod.getJsonString(obj, "babyuid", ""));
				// 只保留日期部分
				cv.put("time", CommonMethod.getJsonString(obj, "reportdate", "2013-01-01 11:11:11").substring(0, 10));
				cv.put("posterId", CommonMethod.getJsonString(obj, "reporteruid", ""));
				cv.put("postTime", CommonMethod.getJsonString(obj, "reporttime", ""));
				cv.put("gradeType", CommonMethod.getJsonString(obj, "gradetype", "-1"));
				cv.put("sendStatus_mobile", DBHelper.Send_Status_Normal);
				RuleUtil.fillContentValues(cv, obj, FIELD_SIZE, FIELD_BASE);
				id = db.replace("status_table", null, cv);

				dataPhotoDB.insertPhotoMsgLinkFromServer(statusId, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 保存手机端填写的表现及其照片：没有编号时生成编号，没有日期时用今天，
	 * 填写人为当前用户，填写时间为现在。返回行号，失败为 -1
	 */
	public long insertStatus(StatusModel model) {
		if (model.id == null || model.id.length() == 0) {
			model.id = CommonMethod.getUID();
		}
		if (model.date == null || model.date.length() == 0) {
			model.date = DateUtil.getDateStr(Calendar.getInstance());
		}
		model.posterId = ((CommonApplication) context.getApplicationContext()).getUserModel().id;
		model.postTime = DateUtil.getDateTimeStr();

		ContentValues cv = new ContentValues();
		cv.put("statusId", model.id);
		cv.put("babyId", model.babyId);
		cv.put("time", model.date);
		cv.put("photoPath", model.path);
		cv.put("posterId", model.posterId);
		cv.put("postTime", model.postTime);
		cv.put("sendStatus_mobile", model.sendStatus_mobile);
		cv.put("gradeType", model.gradeType);
		RuleUtil.fillContentValues(cv, model, FIELD_SIZE, FIELD_BASE);
		long id = db.replace("status_table", null, cv);

		if (id != -1 && model.photoList != null && !model.photoList.isEmpty()) {
			new DataPhotoDB(context).insertPhotosFromMobileMsg(model.id,
					model.photoList.toArray(new PhotoModel[model.photoList.size()]));
		}
		return id;
	}

	/**
	 * 列表：日期不晚于 endDate、属于 babyId 的表现（各条件为空时不限），
	 * 按日期倒序，带回复数与照片，可分页
	 */
	public List<StatusModel> getStatusModelByCondition(String endDate, String babyId) {
		StringBuilder sql = new StringBuilder()
				.append("select a.*, count(b.commentId) replycount from status_table as a")
				.append(" left join comment_table as b on a.statusId = b.linkId where 1=1");
		List<String> args = new ArrayList<String>();
		if (endDate != null && endDate.length() > 0) {
			sql.append(" and a.time <= ?");
			args.add(endDate);
		}
		if (babyId != null && babyId.length() > 0) {
			sql.append(" and a.babyId = ?");
			args.add(babyId);
		}
		sql.append(" group by a.statusId order by a.time desc, a.postTime desc");
		if (isLimitQuery) {
			sql.append(" limit ").append(begin).append(",").append(size);
		}
		Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		return fillModelAndCloseCursor(cursor);
	}

	/**
	 * 某天的全部表现
	 */
	public List<StatusModel> getStatusModelByDate(String date) {
		return getStatusList("time = ?", new String[] { date });
	}

	/**
	 * 某天某个宝宝的表现；还没有时返回只带日期和宝宝的新表现，不返回 null
	 */
	public StatusModel getStatusModelByDateAndID(String date, String babyId) {
		List<StatusModel> list = getStatusList("time = ? and babyId = ?", new String[] { date, babyId });
		if (!list.isEmpty()) {
			return list.get(0);
		}
		StatusModel model = new StatusModel();
		model.date = date;
		model.babyId = babyId;
		return model;
	}

	/**
	 * 按编号取一条表现（带照片）；没有时返回空的表现
	 */
	public StatusModel getStatus(String statusId) {
		List<StatusModel> list = getStatusList("statusId = ?", new String[] { statusId });
		return list.isEmpty() ? new StatusModel() : list.get(0);
	}

	/**
	 * 按编号批量查询
	 */
	public List<StatusModel> getStatusList_only(String... statusIds) {
		if (statusIds == null || statusIds.length == 0) {
			return new ArrayList<StatusModel>();
		}
		StringBuilder where = new StringBuilder("statusId in (");
		for (int i = 0; i < statusIds.length; i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(")");
		return getStatusList(where.toString(), statusIds);
	}

	/**
	 * 待同步的表现，whereSql 为调用方给出的条件
	 */
	public List<StatusModel> getUnsendStatus_mobile(String whereSql) {
		return getStatusList(whereSql, null);
	}

	// ----------------------- 内部 -----------------------

	private List<StatusModel> getStatusList(String where, String[] args) {
		Cursor cursor = db.query("status_table", null, where, args, null, null, "time desc");
		return fillModelAndCloseCursor(cursor);
	}

	private List<StatusModel> fillModelAndCloseCursor(Cursor cursor) {
		List<StatusModel> list = new ArrayList<StatusModel>();
		try {
			DataPhotoDB dataPhotoDB = new DataPhotoDB(context);
			int replyIndex = cursor.getColumnIndex("replycount");
			while (cursor.moveToNext()) {
				StatusModel model = new StatusModel();
				model.id = cursor.getString(cursor.getColumnIndex("statusId"));
				model.babyId = cursor.getString(cursor.getColumnIndex("babyId"));
				model.date = cursor.getString(cursor.getColumnIndex("time"));
				model.path = cursor.getString(cursor.getColumnIndex("photoPath"));
				model.posterId = cursor.getString(cursor.getColumnIndex("posterId"));
				model.postTime = cursor.getString(cursor.getColumnIndex("postTime"));
				model.sendStatus_mobile = cursor.getString(cursor.getColumnIndex("sendStatus_mobile"));
				model.gradeType = cursor.getInt(cursor.getColumnIndex("gradeType"));
				RuleUtil.fillModel(model, cursor, FIELD_SIZE, FIELD_BASE);
				// 回复数只在列表的联合查询中有
				if (replyIndex > -1) {
					model.num = cursor.getString(replyIndex);
				}
				model.photoList = dataPhotoDB.getPhotoListByMsgLinkId(model.id);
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
