/*
 * Keeps person records in person_table, written from server JSON or updated locally, and reads
 * them back as UserModel objects. fillModel reads columns by position and derives a display name
 * and a user-type code from the stored type columns; the query helpers pass every row through it.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理人员个人信息
 */
public class DataPersonDB extends DataBaseDB {

	public DataPersonDB(Context ctx) {
		super(ctx);
	}

	// 插入人员信息
	public Long insertPerson(JSONArray jArray) {
		long id = 0;
		for (int i = 0; i < jArray.length(); i++) {
			try {
				JSONObject jObject = jArray.getJSONObject(i);

				ContentValues cv = new ContentValues();
				cv.put("personId", CommonMethod.getJsonString(jObject, "objuid", ""));
				cv.put("name", CommonMethod.getJsonString(jObject, "name", ""));
				cv.put("gender", CommonMethod.getJsonString(jObject, "gender", ""));
				cv.put("photokey", CommonMethod.getJsonString(jObject, "photo", ""));
				cv.put("type", CommonMethod.getJsonString(jObject, "persontype", ""));
				cv.put("teacherType", CommonMethod.getJsonString(jObject, "teachertype", ""));

				// replace overwrites any existing row that clashes on a unique key. The returned
				// id belongs to the last element that succeeded, and elements that throw are
				// skipped.
				id = db.replace("person_table", null, cv);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return id;
	}
	
	
	/**
	 * 修改人员照片KEY
	 * 
	 * @param personId
	 * @param photoKey
	 * @return
	 */
	public Long updatePersonPhotoKey(String personId, String photoKey) {
		// Returns the number of rows updated: 0 when no person matches or when an exception is
		// caught.
		long id = 0L;
		try {

			ContentValues cv = new ContentValues();
			cv.put("photokey", photoKey);

			cv.put("sendStatus_mobile", DBHelper.Send_Status_InsertOrUpdate);

			id = db.update("person_table", cv, "personId = ?",
					new String[] { personId });

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * 构造 UserModel
	 * 
	 * @param cursor
	 * @return
	 */
	public UserModel fillModel(Cursor cursor) {
		UserModel person = new UserModel();
		person.id =(cursor.getString(0));
		// Column 5 holds the person type written from "persontype" and column 6 the teacher type.
		// The checks run in order. type "1" gives the suffix 家长 and userType "0". Otherwise,
		// personType "9" gives no suffix and keeps column 5 as userType. personType "3" gives 园长
		// and userType "2". Anything else gives 老师 and userType "1". For example, name "X" with
		// type "2" and personType "3" becomes "X园长" with userType "2".
		String personType = cursor.getString(6);
		String type = cursor.getString(5);
		String userType = cursor.getString(5);
		// 1：	 	家长
		if ("1".equals(type)) {
			type = "家长";
			userType = "0";
		} else if("9".equals(personType)) {
			type = "";
			// 3:       园长
		} else if ("3".equals(personType)) {
			type = "园长";
			userType = "2";
		} else {
			type = "老师";
			userType = "1";
		}
		person.userType = userType;
		person.name = (cursor.getString(1) + type);
		person.gender = (cursor.getString(2));
		person.headPhotokey = (cursor.getString(4));
		person.teacherType = personType;
		return person;
	}

	/**
	 * 查询下载到的人员信息
	 * 
	 * @param personId
	 * @return UserModel
	 */
	public UserModel getPerson(String personId) {
		List<UserModel> list = queryPersonModelList("personId = ?", new String[] { personId });
		// A missing person yields an empty UserModel, not null.
		return list.isEmpty()? new UserModel() : list.get(0);
	}

	/**
	 * 查询所有的人员
	 * 
	 * @return List<User>
	 */
	public List<UserModel> getPersonModelListAll() {
		return getPersonModelList(null);
	}

	/**
	 * 按条件查询人员
	 * 
	 * @return List<User>
	 */
	public List<UserModel> getPersonModelList(String in) {
		return queryPersonModelList(in, null);
	}

	/**
	 * in is a raw WHERE clause; null selects every row.
	 */
	private List<UserModel> queryPersonModelList(String in, String[] selectionArgs) {
		List<UserModel> list = new ArrayList<UserModel>();// 保存查询数据
		Cursor cursor = db
				.query("person_table", null, in, selectionArgs, null,
						null, null);
		while (cursor.moveToNext()) {
			list.add(fillModel(cursor));
		}
		cursor.close();
		return list;
	}

}
