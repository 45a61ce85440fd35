/*
 * Stores lesson schedules in lesson_table and returns them as LessonModel objects. insertLesson
 * copies each server element, including the numbered columns lesson0 to lesson15, into a row
 * written with replace. Most reads go through getLessonModel, which joins comment_table to count
 * replies, applies an optional condition, orders by date descending and pages with the inherited
 * isLimitQuery, begin and size. getLessonByDateAndType_only queries the table alone. fillModel
 * maps every row.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.LessonModel;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataLessonDB extends DataBaseDB {
	public DataLessonDB(Context context) {
		super(context);
	}
	
	/**
	 * FieldBase and FieldSize together name lesson0 through lesson15, which serve as the JSON
	 * keys, the column names and the model fields set by reflection.
	 */
	public static final String FieldBase = "lesson";
	public static final int FieldSize = 16;

	public Long insertLesson(JSONArray array) {
		long id = 0;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();

				cv.put("lessonId", CommonMethod.getJsonString(obj, "objuid", ""));
				for (int j = 0; j < FieldSize; j++) {
					cv.put(FieldBase + j,CommonMethod.getJsonString(obj, FieldBase + j, ""));
				}
				cv.put("gradeType", CommonMethod.getJsonString(obj, "gradetype", ""));
				cv.put("note", CommonMethod.getJsonString(obj, "note", ""));
				cv.put("classId",CommonMethod.getJsonString(obj, "classuid", ""));

				// The default "" is shorter than 10 characters. A lesson without lessondate
				// therefore throws here and is skipped; the remaining elements are still stored.
				cv.put("date",CommonMethod.getJsonString(obj, "lessondate", "")
						.substring(0, 10));

				// Each element has its own try, so a failing element is skipped; the result is the
				// last replace's row id, or 0.
				id = db.replace("lesson_table", null, cv);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	public LessonModel getLessonByDateAndType_only(String dateStr, int type) {
		// Returns an empty LessonModel, never null, when nothing matches, and uses only the first
		// match. This query has no replycount column, so num stays unset.
		Cursor cursor = db.query("lesson_table", null, "date =? and "
				+ "gradeType = ?", new String[] { dateStr, type + "" }, null,
				null, null);

		LessonModel note = new LessonModel();
		if (cursor.moveToNext()) {
			note = fillModel(cursor);
		}
		cursor.close();

		return note;
	}

	public List<LessonModel> getLessonByEndDate(String dateStr) {
		String conditionSQL = null;
		String[] selectionArgs = null;
		if (dateStr != null && dateStr.length() > 0) {
			// Dates compare as strings, so this includes every lesson on or before dateStr when
			// both use yyyy-MM-dd; a null or empty dateStr applies no filter.
			conditionSQL = "date <= ?";
			selectionArgs = new String[] { dateStr };
		}
		return getLessonModel(db, conditionSQL, selectionArgs);
	}

	public List<LessonModel> getLessonList(String... lessonIds) {
		// The id list is put into the SQL by CommonMethod.buildInSql rather than passed as bound
		// arguments.
		String conditionSQL = " lessonId in"+CommonMethod.buildInSql(lessonIds);
		return getLessonModel(db, conditionSQL);
	}

	public LessonModel getLesson(String lessonId) {
		// Returns an empty LessonModel rather than null when no lesson has this id.
		LessonModel note = new LessonModel();
		String conditionSQL = "lessonId = ?";
		List<LessonModel> lList = getLessonModel(db, conditionSQL, new String[] { lessonId });
		if (lList.size() > 0) {
			note = lList.get(0);
		}
		return note;
	}

	private List<LessonModel> getLessonModel(SQLiteDatabase db,
			String conditionSQL) {
		return getLessonModel(db, conditionSQL, null);
	}

	private List<LessonModel> getLessonModel(SQLiteDatabase db,
			String conditionSQL, String[] selectionArgs) {
		StringBuffer sqlSB = new StringBuffer()
				.append("select a.*,count(b.commentid ) replycount from ")
				.append("lesson_table").append(" as a left join ")
				.append("comment_table").append(" as b on a.lessonId  = b.linkid");

		// With a null condition there is no where clause, and the query lists every lesson.
		if (conditionSQL != null) {
			sqlSB.append(" where ").append(conditionSQL);
		}

		sqlSB.append(" group by a.lessonId order by a.date desc");
		/**分页查询*/
		if(isLimitQuery){
			sqlSB.append(" limit ").append(begin).append(",").append(size);
		}

		Cursor cursor = db.rawQuery(sqlSB.toString(), selectionArgs);
		List<LessonModel> lList = new ArrayList<LessonModel>();
		while (cursor.moveToNext()) {
			lList.add(fillModel(cursor));
		}
		cursor.close();
		return lList;
	}
	
	/**
	 * Reads fixed positions: 0 id, 1 date, 2 note, 3 classId, 5 gradeType, with index 4 unread.
	 * The numbered lesson fields are found by name, so their position in the table does not
	 * matter.
	 */
	private LessonModel fillModel(Cursor cursor) {
		LessonModel note = new LessonModel();
		note.id = cursor.getString(0);
		note.date = cursor.getString(1);
		note.week = DateUtil.getWeek(note.date);
		note.note = cursor.getString(2);
		note.classId = cursor.getString(3);
		note.gradeType = cursor.getInt(5);
		
		for(int i = 0; i < FieldSize; i++){
			String fieldName = FieldBase + i;
			CommonMethod.setValueFromReflect(fieldName, cursor.getString(cursor.getColumnIndex(fieldName)), note);
		}
		
		// getColumnIndex returns -1 when the query has no replycount column, as after
		// getLessonByDateAndType_only, and num is then left unset.
		int replycountIndex = cursor.getColumnIndex("replycount");
		if(replycountIndex > -1) {
			note.num = cursor.getString(replycountIndex);
		}
		
		return note;
	}
}
