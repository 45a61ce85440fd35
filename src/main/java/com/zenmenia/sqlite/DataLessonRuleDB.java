/*
 * Stores the server's timetable rules in lesson_rule_table and returns them as LessonRuleModel
 * lists ordered by orderNum. The lists hold either all rules or those for one grade type.
 * insertLessonRule writes with replace, and getLessonRuleList maps the columns by position.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.LessonRuleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程表规则表
 */
public class DataLessonRuleDB extends DataBaseDB {
	
	public DataLessonRuleDB(Context context){
		super(context);
	}
    
	public Long insertLessonRule(JSONArray array){
		long id = 0;
		// One try wraps the whole loop, so the first failing element stops the import; earlier
		// rows stay and the result is the last replace's row id, or 0.
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("ruleId", CommonMethod.getJsonString(obj,"objuid", ""));
				cv.put("name", CommonMethod.getJsonString(obj,"lessonname", ""));
				cv.put("field", CommonMethod.getJsonString(obj,"lessonfield", ""));
				cv.put("gradeType", CommonMethod.getJsonString(obj, "gradetype", ""));
				cv.put("orderNum", CommonMethod.getJsonString(obj, "ordernum", ""));
				cv.put("halfDay", CommonMethod.getJsonString(obj,"halfday", ""));
				id = db.replace("lesson_rule_table", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * 获得所有规则
	 */
	public List<LessonRuleModel> getLessonRuleListAll(){
		return getLessonRuleList(null, "orderNum");
	}
	
	/**
	 * 根据年级获得规则
	 */
	public List<LessonRuleModel> getLessonRuleListByGrageType(int gradeType){
		// The int is concatenated directly, so 3 gives "gradeType = 3".
		String condition = new StringBuilder()
		.append("gradeType = ").append(gradeType).toString();
		return getLessonRuleList(condition, "orderNum");
	}

	private List<LessonRuleModel> getLessonRuleList(String conditionSQL,String orderType){
		// A null condition returns all rules.
		Cursor cursor = db.query("lesson_rule_table", null,
				conditionSQL, null, null, null, orderType);
		List<LessonRuleModel> list = new ArrayList<LessonRuleModel>();
		while(cursor.moveToNext()){
			LessonRuleModel model = new LessonRuleModel();
			// Reads by position as ruleId, name, field, gradeType, orderNum, halfDay; this holds
			// only while the table keeps that column order.
			model.id = cursor.getString(0);
			model.name = cursor.getString(1);
			model.field = cursor.getString(2);
			model.gradeType = cursor.getInt(3);
			model.orderNum = cursor.getInt(4);
			model.halfDay = cursor.getString(5);
			list.add(model);
		}
		cursor.close();
		return list;
	}
	
}
