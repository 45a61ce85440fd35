/*
 * Stores the server's input-field rules in input_view_rule_table and returns them as
 * InputRuleModel lists ordered by ordernum. insertInputRule writes each JSON element with replace.
 * getInputRuleListAll and getRuleListByGrageType both go through getInputRuleList, which reads the
 * cursor columns by position.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.InputRuleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入配置表
 */
public class DataInputRuleDB extends DataBaseDB {

	public DataInputRuleDB(Context context){
		super(context);
	}
	
	public Long insertInputRule(JSONArray array){
		long id = 0;
		// One try wraps the whole loop, so the first failing element stops the import: earlier
		// rows stay stored and later ones are not written. The result is the last replace's row
		// id, or 0.
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("ruleid", CommonMethod.getJsonString(obj,"objuid", ""));
				cv.put("formtype", CommonMethod.getJsonString(obj,"formtype", ""));
				cv.put("formtable", CommonMethod.getJsonString(obj,"formtable", ""));
				cv.put("formfld", CommonMethod.getJsonString(obj,"formfld", ""));
				cv.put("formname", CommonMethod.getJsonString(obj,"formname", ""));
				cv.put("groupname", CommonMethod.getJsonString(obj,"groupname", ""));
				cv.put("inputtype", CommonMethod.getJsonString(obj,"inputtype", ""));
				cv.put("gradetype", CommonMethod.getJsonString(obj, "gradetype", ""));
				cv.put("ordernum", CommonMethod.getJsonString(obj, "ordernum", ""));
				cv.put("ext1", CommonMethod.getJsonString(obj, "ext1", ""));
				cv.put("ext2", CommonMethod.getJsonString(obj, "ext2", ""));
				cv.put("ext3", CommonMethod.getJsonString(obj, "ext3", ""));
				cv.put("ext4", CommonMethod.getJsonString(obj, "ext4", ""));
				cv.put("ext5", CommonMethod.getJsonString(obj, "ext5", ""));
				cv.put("modifytime", CommonMethod.getJsonString(obj, "modifytime", ""));

				id = db.replace("input_view_rule_table", null, cv);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * 获得所有规则
	 */
	public List<InputRuleModel> getInputRuleListAll(){
		return getInputRuleList(null, "ordernum");
	}
	
	/**
	 * 根据年级获得规则
	 */
	public List<InputRuleModel> getRuleListByGrageType(int gradeType){
		// gradeType is an int concatenated into the clause, so 2 gives "gradetype = 2" without a
		// bound argument.
		String condition = new StringBuilder()
		.append("gradetype = ").append(gradeType).toString();
		return getInputRuleList(condition, "ordernum");
	}
	

	private List<InputRuleModel> getInputRuleList(String conditionSQL,String orderType){
		// A null condition returns every rule, and "ordernum" orders them ascending.
		Cursor cursor = db.query("input_view_rule_table", null, conditionSQL, null, null, null, orderType);
		List<InputRuleModel> list = new ArrayList<InputRuleModel>();
		while(cursor.moveToNext()){
			InputRuleModel model = new InputRuleModel();
			// Reads columns by position: 0 ruleid through 12 ext5, with ordernum at 13. It depends
			// on the table's column order, not on the order in which insertInputRule puts values,
			// so a reordered table shifts every field.
			model.id = cursor.getString(0);
			model.formType = cursor.getString(1);
			model.formTable = cursor.getString(2);
			model.formField = cursor.getString(3);
			model.formName = cursor.getString(4);
			model.groupName = cursor.getString(5);
			model.inputType = cursor.getInt(6);
			model.gradeType = cursor.getInt(7);
			model.extfld1 = cursor.getString(8);
			model.extfld2 = cursor.getString(9);
			model.extfld3 = cursor.getString(10);
			model.extfld4 = cursor.getString(11);
			model.extfld5 = cursor.getString(12);
			model.orderNum = cursor.getInt(13);
			list.add(model);
		}
		cursor.close();
		return list;
	}

}
