/*
 * Turns a list of input rules and a data object into display rows for a read-only form. For each
 * rule, the field value comes from ModelInputRuleBase.getFieldValue when the object is a
 * ModelInputRuleBase with a non-negative grade type, and otherwise from
 * CommonMethod.getValueFromReflect. Rules whose value is null or empty are dropped. A group header
 * row is inserted whenever a non-empty group name differs from the last one emitted, and
 * getTableItem then picks the row type from the rule's input type.
 */
package com.zenmenia.plan_status;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.InputRuleModel;
import com.zenmenia.model.ModelInputRuleBase;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemGroup;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemNameValueBig;
import solritec.free.tableitem.TableItemNameValueShrink;
import solritec.free.tableitem.TableItemRating;
import solritec.free.tableitem.TableItemSegment;

import java.util.ArrayList;
import java.util.List;

public class FieldRuleUtil {
	
	
	/**
	 * Returns true only for a ModelInputRuleBase whose getGradeType() is 0 or more; a negative
	 * grade type or any other class sends the caller to the reflection path.
	 */
	public static boolean isOldModelInputRuleBase(Object obj){
		if(obj instanceof ModelInputRuleBase){
			ModelInputRuleBase modelInputRuleBase = (ModelInputRuleBase)obj;
			if(modelInputRuleBase.getGradeType() >= 0){
				return true;
			}
		}
		return false;
	}
	
	public static List<TableItem> getTableItemListFromRule(List<InputRuleModel> list, Object modelObj){
		List<TableItem> itemList = new ArrayList<TableItem>();
		// Only non-empty group names update this, so for rules grouped A, (none), A a single
		// header A is emitted, while A, B, A emits three.
		String lastGroupName="";
		for(InputRuleModel ruleModel : list){
			String value ;
			if(isOldModelInputRuleBase(modelObj)){
				ModelInputRuleBase modelInputRuleBase = (ModelInputRuleBase)modelObj;
				value = modelInputRuleBase.getFieldValue(ruleModel.formField);
			}else{
				value = CommonMethod.getValueFromReflect(ruleModel.formField,modelObj);
			}
			
			// Skipping happens before the group check, so a group whose values are all empty gets
			// no header.
			if(value == null || value.length() <= 0){
				continue;
			}
			String groupName = ruleModel.groupName;
			if(groupName != null && groupName.length() > 0){
				if(!groupName.equals(lastGroupName)){
					lastGroupName = groupName;
					itemList.add(getTableItemGroup(groupName));
				}
			}
			TableItem item = getTableItem(ruleModel,ruleModel.formName,value);
			itemList.add(item);
		}
		return itemList;
	}
	private static TableItem getTableItemGroup(String name){
		return new TableItemGroup(name);
	}
	/**
	 * Segment rules take their choices from extfld1, and rating rules get a rating row. Every
	 * other type becomes a name/value row whose display size is limited unless extfld3 is exactly
	 * "1". MODE_BIG_EDIT gives the big row, and the remaining types give the shrink row.
	 */
	private static TableItem getTableItem(InputRuleModel ruleModel,String name,String value){
		TableItem tableItem;
		boolean isLimitShowSize = false; 
		if(ruleModel.inputType == RuleParams.MODE_SEGMENT){
			Object[] nameIdArr = getNameIDArr(ruleModel.extfld1);
			tableItem = new TableItemSegment(name, value,(String[])nameIdArr[0], (String[])nameIdArr[1]);
		}else if(ruleModel.inputType == RuleParams.MODE_RATING ){//评分组件
			tableItem = new TableItemRating(name,value);
		}else{
			if("1".equals(ruleModel.extfld3)) {
				isLimitShowSize = false;
			}else{
				isLimitShowSize = true;
			}
			if(ruleModel.inputType == RuleParams.MODE_BIG_EDIT){
				tableItem = new TableItemNameValueBig(name,value);
			}else if(ruleModel.inputType == RuleParams.MODE_BIG_EDIT){
				tableItem = new TableItemNameValueBig(name,value);
			}else{
				tableItem = new TableItemNameValueShrink(name,value);
			}
			((TableItemNameValue)tableItem).isLimitShowSize = isLimitShowSize;
		}
		return tableItem;
	}
	
	
	// entries are separated by "," and may be "name;id" pairs
	public static Object[] getNameIDArr(String nameIDStr){
		String[] arr1 = nameIDStr.split(",");
		String[] nameArr , idArr;
		// If a ';' appears anywhere, each comma-separated entry is split on it, so "a;1,b;2" gives
		// names {a, b} and ids {1, 2}.
		if(nameIDStr.contains(";")){
			nameArr = new String[arr1.length];
			idArr = new String[arr1.length];
			for(int i=0;i< arr1.length;i++){
				String[] nameidArr = arr1[i].split(";");
				nameArr[i] = nameidArr[0];
				idArr[i] = nameidArr[1];
			}
		}else{
			// With no ';', names and ids are the same array; for example, "a,b" gives {a, b} for
			// both.
			nameArr = arr1;
			idArr = arr1;
		}
		// Index 0 holds the names and index 1 the ids, and callers cast them back to String[] in
		// that order.
		return new Object[]{nameArr , idArr};
		
	}
	
	
}
