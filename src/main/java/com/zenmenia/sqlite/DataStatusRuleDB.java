package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.StatusRuleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝表现规则表 status_rule_table：
 * ruleId 主键、name 名称、field 对应的表现字段（field0..field24）、gradeType 年级、
 * mode 录入方式（RuleParams.MODE_*）、extendfield1-3 扩展、orderNum 顺序、modifytime
 */
public class DataStatusRuleDB extends DataBaseDB {

	public DataStatusRuleDB(Context context) {
		super(context);
	}

	public Long insertStatusRule(JSONArray array) {
		long id = 0;
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("ruleId", CommonMethod.getJsonString(obj, "objuid", ""));
				cv.put("name", CommonMethod.getJsonString(obj, "name", ""));
				cv.put("field", CommonMethod.getJsonString(obj, "field", ""));
				cv.put("gradeType", CommonMethod.getJsonString(obj, "gradetype", ""));
				cv.put("mode", CommonMethod.getJsonString(obj, "mode", ""));
				cv.put("extendfield1", CommonMethod.getJsonString(obj, "extendfield1", ""));
				cv.put("extendfield2", CommonMethod.getJsonString(obj, "extendfield2", ""));
				cv.put("extendfield3", CommonMethod.getJsonString(obj, "extendfield3", ""));
				cv.put("orderNum", CommonMethod.getJsonString(obj, "ordernum", ""));
				cv.put("modifytime", CommonMethod.getJsonString(obj, "modifytime", ""));
				id = db.replace("status_rule_table", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 根据年级获得规则，按 orderNum 排序
	 */
	public List<StatusRuleModel> getStatusRuleListByGrageType(int gradeType) {
		Cursor cursor = db.query("status_rule_table", null, "gradeType = ?",
				new String[] { String.valueOf(gradeType) }, null, null, "orderNum");
		List<StatusRuleModel> list = new ArrayList<StatusRuleModel>();
		try {
			while (cursor.moveToNext()) {
				StatusRuleModel model = new StatusRuleModel();
				model.id = cursor.getString(cursor.getColumnIndex("ruleId"));
				model.name = cursor.getString(cursor.getColumnIndex("name"));
				model.field = cursor.getString(cursor.getColumnIndex("field"));
				model.gradeType = cursor.getInt(cursor.getColumnIndex("gradeType"));
				model.mode = cursor.getInt(cursor.getColumnIndex("mode"));
				model.extendfield1 = cursor.getString(cursor.getColumnIndex("extendfield1"));
				model.extendfield2 = cursor.getString(cursor.getColumnIndex("extendfield2"));
				model.extendfield3 = cursor.getString(cursor.getColumnIndex("extendfield3"));
				model.orderNum = cursor.getInt(cursor.getColumnIndex("orderNum"));
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
