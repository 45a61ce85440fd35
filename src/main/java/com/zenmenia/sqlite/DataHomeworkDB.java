/*
 * Stores homework records in homework_table and reads them back as HomeWorkModel objects with
 * their photos attached. Rows come either from a server JSON array (insertHomework) or from models
 * edited on the device (insertHomeWork). Both write with replace keyed on homeworkId and pass the
 * photos to DataPhotoDB. Reads go either through getHomeworkByCondition and getHomeWorkList, which
 * join comment_table to count replies, or through getHomeWork_only, which reads the table alone.
 * Both read paths end in fillModelAndCloseCursor, and paging uses the isLimitQuery, begin and size
 * fields inherited from DataBaseDB.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.plan_status.RuleUtil;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHomeworkDB extends DataBaseDB {

	public DataHomeworkDB(Context context) {
		super(context);
	}

	/**
	 * 消息主表:homework_table: 
	 * homeworkId     作业ID、主键 
	 * classId        班级ID
	 * date 	          作业日期
	 * gradeType      年级
	 * teacherId      教师ID(手机端用户ID)
	 * homeworkDesc   作业描述 
	 * modifytime 	  纪录修改时间
	 * sendStatus_mobile 发送状态
	 * inputfldx 	  动态字段，与配置表相关
	 */
	public static final String getCreatTableSql() {
		// The column order here fixes the positions that fillModelAndCloseCursor reads: homeworkId
		// 0, classId 1, date 2, gradeType 3, teacherId 4, homeworkDesc 5, modifytime 6,
		// sendStatus_mobile 7, then the dynamic columns.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append("homework_table").append("(")
				.append("homeworkId")
				.append(" varchar PRIMARY KEY,").append("classId")
				.append(" varchar,").append("date").append(" varchar,")
				.append("gradeType").append(" int,")
				.append("teacherId").append("  varchar,")
				.append("homeworkDesc").append(" varchar,")
				.append("modifytime").append(" varchar,").append("sendStatus_mobile")
				.append(" varchar default ").append(DBHelper.Send_Status_Normal);

		// ---------------- 动态字段 -------------------
		for (int i = 0; i < 10; i++) {
			// Adds inputfld0 through inputfld9; the count of 10 matches the 10 passed to
			// RuleUtil.fillContentValues and RuleUtil.fillModel.
			sb.append(",").append("inputfld").append(i)
					.append(" varchar");
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Each element has its own try, so one bad element is skipped and the rest are still stored.
	 * The result is the row id from the last replace that ran, or 0 if none ran.
	 */
	public Long insertHomework(JSONArray array) {
		long id = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();

				// This id is both the primary key and the link id under which DataPhotoDB stores
				// the element's photos.
				String homeworkid = CommonMethod.getJsonString(obj, "objuid", "");

				cv.put("homeworkId",homeworkid);
				// A record without gradetype is stored with -1, and getHomeWorkList filters out
				// gradeType -1, so such a row never appears in getHomeworkByCondition results.
				cv.put("gradeType", CommonMethod.getJsonString(obj,"gradetype", "-1"));
				cv.put("classId", CommonMethod.getJsonString(obj,"classuid", ""));
				cv.put("teacherId", CommonMethod.getJsonString(obj, "teacheruid", ""));
				cv.put("sendStatus_mobile", DBHelper.Send_Status_Normal);
				// Keeps the date part only, so "2013-01-01 11:11:11" becomes "2013-01-01". A value
				// shorter than 10 characters throws, and the catch below then skips only this
				// element.
				cv.put("date",	CommonMethod.getJsonString(obj, "homeworkdate","2013-01-01 11:11:11").substring(0, 10));
				// Keeps date and minutes, so "2013-01-01 11:11:11" becomes "2013-01-01 11:11"; a
				// shorter value throws and skips the element.
				cv.put("modifytime",CommonMethod.getJsonString(obj,"modifytime", "2013-01-01 11:11:11").substring(0, 16));

				RuleUtil.fillContentValues(cv, obj, 10);

				// replace removes any existing row with the same homeworkId before inserting, so
				// resending a server record overwrites it instead of failing on the key.
				id = db.replace("homework_table", null, cv);

				DataPhotoDB dataPhotoDB = new DataPhotoDB(context);
				dataPhotoDB.insertPhotoMsgLinkFromServer(homeworkid, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * 保存手机端编辑的作业及其图片
	 */
	public Long insertHomeWork(HomeWorkModel ... homeWorks) {
		long id = 0;
		DataPhotoDB dataPhotoDB = new DataPhotoDB(context);
		for (HomeWorkModel note : homeWorks) {
			ContentValues cv = new ContentValues();
			
			if(note.id == null || note.id.length()==0){
				// The generated id is written back into the model, so the caller sees it, a later
				// save replaces the same row, and the photos below link to it.
				note.id = CommonMethod.getUID();
			}
			
			cv.put("homeworkId", note.id);
			cv.put("classId", note.classId);
			cv.put("sendStatus_mobile", note.sendStatus_mobile);
			cv.put("gradeType", note.gradeType);
			cv.put("date", DateUtil.getDateStr(Calendar.getInstance()));
			cv.put("teacherId", ((CommonApplication)context.getApplicationContext()).getUserModel().id);

			RuleUtil.fillContentValues(cv, note, 10);

			id = db.replace("homework_table", null, cv);
			
			// Photos are passed on only when the list is non-empty; a null or empty list leaves
			// any stored photos untouched.
			if(note.photoList!=null && !note.photoList.isEmpty()){
				dataPhotoDB.insertPhotosFromMobileMsg(note.id,note.photoList.toArray(new PhotoModel[note.photoList.size()]));
			}
		}
		return id;
	}
	
	/**
	 * " 1=1 " lets the date clause start with " and ". Dates compare as strings, so "2013-01-05"
	 * <= "2013-01-10" holds for yyyy-MM-dd values. A null or empty date lists every row whose
	 * gradeType is not -1.
	 */
	public List<HomeWorkModel> getHomeworkByCondition(String date) {
		StringBuffer sb = new StringBuffer().append(" 1=1 ");
		String[] selectionArgs = null;
		if (date != null && date.length() > 0) {
			sb.append(" and ").append("date").append(" <= ?");
			selectionArgs = new String[] { date };
		}
		return getHomeWorkList(sb.toString(), selectionArgs);
	}
	
	/**
	 * 仅仅查询HomeWork表   不含回复数量
	 */
	public List<HomeWorkModel> getHomeWork_only(String whereSql){
		Cursor cursor = db.query("homework_table", null,
				whereSql, null, null, null, null);
	  return fillModelAndCloseCursor(cursor,true);
	}

	// ----------------------- 内部 -----------------------

	private List<HomeWorkModel> getHomeWorkList(String conditionSQL) {
		return getHomeWorkList(conditionSQL, null);
	}

	private List<HomeWorkModel> getHomeWorkList(String conditionSQL, String[] selectionArgs) {
		// Produces, for example, "select a.*,count(b.commentid ) replycount from homework_table as
		// a left join comment_table as b on a.homeworkId = b.linkid where a.gradeType != -1 and
		// <condition> group by a.homeworkId order by a.date desc". The left join keeps homework
		// without comments, and count ignores their NULL commentid, giving 0.
		StringBuffer sqlSB = new StringBuffer()
		.append("select a.*,count(b.").append("commentid").append(" ) replycount from ")
		.append("homework_table").append(" as a left join ").append("comment_table")
		.append(" as b on a.").append("homeworkId").append("  = b.").append("linkid");

		sqlSB.append(" where a.").append("gradeType").append(" != -1 ");

		if (conditionSQL != null && conditionSQL.length() > 0) {
			sqlSB.append(" and ").append(conditionSQL);
		}
		sqlSB.append(" group by a.").append("homeworkId").append(" order by a.")
				.append("date").append(" desc");
		/**分页查询*/
		if(isLimitQuery){
			// "limit begin,size" skips begin rows and returns at most size rows.
			sqlSB.append(" limit ").append(begin).append(",").append(size);
		}
		
		Cursor cursor = db.rawQuery(sqlSB.toString(),selectionArgs);

		return fillModelAndCloseCursor(cursor,false);
	}

	/**
	 * 填充model
	 */
	private List<HomeWorkModel> fillModelAndCloseCursor(Cursor cursor,boolean isLoadSingle) {
		List<HomeWorkModel> sList = new ArrayList<HomeWorkModel>();
		
		try{
			while (cursor.moveToNext()) {
				HomeWorkModel model = new HomeWorkModel();
				
				model.id = cursor.getString(0);
				model.classId = cursor.getString(1);
				model.date = cursor.getString(2);
				model.week = DateUtil.getWeek(model.date);
				model.gradeType = cursor.getInt(3);
				model.teacherId = cursor.getString(4);
				model.sendStatus_mobile = cursor.getString(7);

				RuleUtil.fillModel(model, cursor, 10);

				if(!isLoadSingle){
					// replycount exists only in the joined query; reading it after
					// getHomeWork_only would give index -1.
					model.num = cursor.getString(cursor.getColumnIndex("replycount"));
				}
				
				// Runs one extra photo query per row.
				model.photoList = new DataPhotoDB(context).getPhotoListByMsgLinkId(model.id);
				sList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return sList;
	}

}
