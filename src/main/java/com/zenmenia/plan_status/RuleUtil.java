/*
 * Helpers that connect input rules and model data. One turns a model's values into table rows,
 * using group headers and mapping segment codes to display names. The others copy the numbered
 * fields between a model, a JSONObject, ContentValues and a Cursor. Each copy runs over the names
 * fieldBase+0 to fieldBase+(fieldSize-1), and RuleParams.FieldBase is the default prefix.
 */
package com.zenmenia.plan_status;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.ModelInputRuleBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleUtil {

	/**
	 * 通过反射读取对象字段，按规则列表生成tableitem的值列表
	 * 
	 * @param inputRuleList
	 * @param object
	 * @return
	 */
	public static List<TableItemModel> getTableItemListFromReflect(List<InputRuleModel> inputRuleList, Object object) {
		List<TableItemModel> tableItemList = new ArrayList<TableItemModel>();
		String groupName = "";
		for (InputRuleModel inputRuleModel : inputRuleList) {
			String value=CommonMethod.getValueFromReflect(inputRuleModel.formField, object);
			// Rules whose value is null or empty produce no row, and they do not emit a group
			// header either.
			if ( value==null || value.length() <= 0)// 如果值为空则过滤
				continue;
			String nowGroupName = inputRuleModel.groupName;
			// A header row is added each time a non-empty group name differs from the last header.
			// Empty names leave the current header in place, so groups A, "", B give header A, two
			// rows, header B, one row.
			if (null != nowGroupName && nowGroupName.length() > 0
					&& !nowGroupName.equals(groupName)) {
				groupName = nowGroupName;
				tableItemList.add(new TableItemModel(
						TableItemModel.MODE_GROUP, new CharSequence[]{groupName}));
			}
			int type;
			// MODE_BIG_EDIT fields get a large text row, and all other modes get a name-value row.
			if (inputRuleModel.inputType == RuleParams.MODE_BIG_EDIT) {
				type = TableItemModel.MODE_BIG_TEXT;
			} else {
				type = TableItemModel.MODE_NAMEVALUE_TEXT;
			}
			tableItemList.add(new TableItemModel(type, new CharSequence[]{inputRuleModel.formName, getRealValue(inputRuleModel, value)}));
		}
		return tableItemList;
	}

	/**
	 * For segment rules whose extfld1 holds ";" pairs, the stored code is swapped for its display
	 * name at the same position. A code not found gives index -1, the array access throws, and the
	 * catch returns the value unchanged.
	 */
	public static CharSequence getRealValue(InputRuleModel ruleModel, String value) {
		try {
			if (ruleModel.inputType == RuleParams.MODE_SEGMENT&& ruleModel.extfld1.contains(";")) {
				Object[] nameValueArr = getNameValueArr(ruleModel.extfld1);
				String[] nameArr = (String[]) nameValueArr[0];
				String[] valueArr = (String[]) nameValueArr[1];
				int index = Arrays.asList(valueArr).indexOf(value);
				value = nameArr[index];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 键值对传递是名称;id|名称;id
	 * 
	 * @param segmentStr
	 * @return
	 */
	public static Object[] getNameValueArr(String segmentStr) {
		return FieldRuleUtil.getNameIDArr(segmentStr);
	}
	
	public static void fillJson(JSONObject jObject, ModelInputRuleBase model , int fieldSize) {
		fillJson(jObject, model, fieldSize, RuleParams.FieldBase);
	}
	
	public static void fillJson(JSONObject jObject, ModelInputRuleBase model , int fieldSize, String fieldBase) {
		// Only non-empty values are written, so absent fields leave no key in the JSON.
		for (int j = 0; j < fieldSize; j++) {
			String field = fieldBase + j;
			String value = model.getFieldValue(field);
			if (null == value || value.length()==0){
				continue;
			}
			try {
				jObject.put(field, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} 
	
	public static void fillContentValues(ContentValues values, JSONObject jObject, int fieldSize){
		fillContentValues(values, jObject, fieldSize, RuleParams.FieldBase);
	}
	/**
	 * Writes every numbered column, with "" passed as the fallback when a key is missing from the
	 * JSON.
	 */
	public static void fillContentValues(ContentValues values, JSONObject jObject, int fieldSize, String fieldBase){
		for (int j = 0; j < fieldSize; j++) {
			String field = fieldBase + j;
			values.put(field, CommonMethod.getJsonString(jObject, field, ""));
		}
	}
	
	public static void fillContentValues(ContentValues values , ModelInputRuleBase model , int fieldSize){
		fillContentValues(values, model, fieldSize, RuleParams.FieldBase);
	}
	
	/**
	 * Copies each value as the model returns it, null included, with no skipping.
	 */
	public static void fillContentValues(ContentValues values , ModelInputRuleBase model , int fieldSize, String fieldBase){
		for (int j = 0; j < fieldSize; j++) {
			String field = fieldBase + j;
			values.put(field, model.getFieldValue(field));
		}
	}
	
	public static void fillModel(ModelInputRuleBase model , Cursor cursor, int fieldSize){
		fillModel(model, cursor, fieldSize, RuleParams.FieldBase);
	}
	
	/**
	 * The cursor must sit on a row and have a column for every numbered name.
	 */
	public static void fillModel(ModelInputRuleBase model , Cursor cursor, int fieldSize, String fieldBase){
		for (int j = 0; j < fieldSize; j++) {
			String field = fieldBase + j;
			model.putFieldData(field, cursor.getString(cursor.getColumnIndex(field)));
		}
	}
}
