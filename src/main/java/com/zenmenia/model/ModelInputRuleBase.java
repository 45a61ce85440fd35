/*
 * Base for rule-driven models that store values per rule field in a map and read them back as
 * strings; subclasses supply form type, grade and count.
 */
package com.zenmenia.model;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelInputRuleBase implements ModelTableBase {
	/** key:ruleField
	 * value:field value*/
	public Map<String,String> fieldDataMap = new HashMap<String,String>();
	
	public abstract String getFormType();
	public abstract int getGradeType();
	public abstract String getNum();
	
	public void putFieldData(String field,String data){
		// Null or empty data is ignored, so putting '' after 'x' keeps 'x'.
		if(data!=null && data.length()!=0){
			fieldDataMap.put(field, data);
		}
	}
	
	/**
	 * @param field
	 * @return	""或者字段值
	 */
	public String getFieldValue(String field){
		String fieldValue = "";
		if(fieldDataMap.containsKey(field)){
			fieldValue = fieldDataMap.get(field);
		}
		return fieldValue;
	}
}
