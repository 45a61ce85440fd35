/*
 * Keeps a last modification time per data type in last_modify_table. insertLastModifyTime writes
 * each server JSON entry with replace. getLastModifytimeListAll returns every row as a
 * LastModifytimeModel holding the type and the time.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.LastModifytimeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataLastModifyDB extends DataBaseDB {

	public DataLastModifyDB(Context context){
		super(context);
	}
	
	/**
	 * 记录各类数据的上次修改时间
	 * last_modify_table:
	 *   type:类型
	 *   modifytime:上次同步时间
	 */
	public Long insertLastModifyTime(JSONArray array){
		long id = 0;
		// One try wraps the whole loop, so a failing element stops the import and leaves the later
		// entries unwritten; the result is the last replace's row id, or 0.
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("type", CommonMethod.getJsonString(obj, "type", ""));
				cv.put("modifytime", CommonMethod.getJsonString(obj, "modifytime", ""));
				
				id = db.replace("last_modify_table", null, cv);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public List<LastModifytimeModel> getLastModifytimeListAll(){
		return getLastModifytimeList(null);
	}

	private List<LastModifytimeModel> getLastModifytimeList(String conditionSQL){
		// A null condition returns all rows; column 0 is read as type and column 1 as the time.
		Cursor cursor = db.query("last_modify_table", null, conditionSQL, null, null, null, null);
		List<LastModifytimeModel> list = new ArrayList<LastModifytimeModel>();
		while(cursor.moveToNext()){
			LastModifytimeModel model = new LastModifytimeModel();
			model.type = cursor.getString(0);
			model.time = cursor.getString(1);
			list.add(model);
		}
		cursor.close();
		return list;
	}
}
