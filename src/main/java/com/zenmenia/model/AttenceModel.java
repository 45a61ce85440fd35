/*
 * Attendance record for one child on one date, used as a list entry and as a table source.
 * getTableItemList returns a single row pairing the date with the state text from
 * getAttenceDayStr. That method looks for the attencestate rule among those RuleParams holds for
 * gradetype and the attence form type. fillJson passes this object and its class to
 * ObserveModel.fillJson.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.plan_status.RuleParams;
import com.zenmenia.plan_status.RuleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//出勤消息
public class AttenceModel implements ListTableModelBase, ModelTableBase, Serializable {
	private static final long serialVersionUID = 9094930932651102825L;
	public static String formType() {return "attence";}
	
	public String objuid;
	public String modifytime;
	public int modifytype;
	public String babyuid;
	public String teacheruid;
	public String notes;
	
	public String attencedate;
	public int attencestate;
	public int gradetype;
	
	//自行定义字段
	public String sendStatus_mobile;
	
	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
	}

	@Override
	public String getName() {
		return this.attencedate;
	}

	@Override
	public String getId() {
		return objuid;
	}

	@Override
	public String getName4TableItem(CommonApplication context) {
		return attencedate + " " + context.getNameById(babyuid);
	}

	@Override
	public List<TableItemModel> getTableItemList(CommonApplication context) {
		List<TableItemModel> result = new ArrayList<TableItemModel>();
		result.add(new TableItemModel(20, new CharSequence[]{this.attencedate, this.getAttenceDayStr(context)}));
		return result;
	}
	
	public void fillJson(JSONObject jobj) {
		ObserveModel.fillJson(this.getClass(), this, jobj);
	}

	public String getAttenceDayStr(CommonApplication context){
		// Only the first rule whose formField is attencestate is used; with no such rule the raw
		// number comes back as text, so state 2 gives "2".
		List<InputRuleModel> ruleList = RuleParams.getInstance().getInputRuleList(context, this.gradetype, AttenceModel.formType());
		for(InputRuleModel rule : ruleList){
			if("attencestate".equals(rule.formField)){
				return (String)RuleUtil.getRealValue(rule, this.attencestate+"");
			}
		}
		return this.attencestate+"";
	}

	/**
	 * States 3 and 4 count as half a day; any other state is returned as its own number, so 0
	 * gives 0.0 and 1 gives 1.0.
	 */
	public float getAttenceDay(){
		float result;
		if(this.attencestate==3||this.attencestate==4){
			result =  0.5f;
		}else{
			result = this.attencestate;
		}
		return result;
	}
}
