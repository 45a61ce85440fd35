/*
 * Holds one observation record linked to babyuid, turns it into read-only table rows, and can copy
 * its database fields into a JSON object. Rows come from the input rules for this grade and the
 * 'observe' form type, after a title row with time, resolved name and unread count. Segment rows
 * are swapped for plain name/value rows showing the chosen option, and other name/value rows lose
 * their size limit.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.plan_status.FieldRuleUtil;
import com.zenmenia.plan_status.RuleParams;
import com.zenmenia.sqlite.DataCommonDB2;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemNameValueShrink;
import solritec.free.tableitem.TableItemSegment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ObserveModel extends TableItemModelBase implements Serializable {
	private static final long serialVersionUID = 9094930932651102825L;
	public String objuid;
	public String babyuid;
	public String observetime;
	public String classuid;
	public String teacheruid;
	public String positiondesc;
	public String scenedesc;
	public String observedesc;
	public String analysisdesc;
	public String conclusion;
	public int gradetype;//年级
	public int sendflag;
	public String modifytype;
	public String modifytime;
	public String sendStatus_mobile;

	private String num;

	private static final String formType = "observe";

	public static String formType(){
		return formType;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public List<TableItem> getTableItemList(Application application) {
		CommonApplication commonApplication = (CommonApplication)application;
		List<InputRuleModel> ruleList = RuleParams.getInstance().getInputRuleList(commonApplication, gradetype,formType);

		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(application, getName4TableItem(commonApplication), getNum()));
		List<TableItem> list = FieldRuleUtil.getTableItemListFromRule(ruleList, this);
		for(int i=0;i<list.size();i++){
			TableItem t_item = list.get(i);
			if(t_item instanceof TableItemSegment){
				// show the selected segment's display name as a read-only row
				TableItemSegment segmentItem = (TableItemSegment)t_item;
				CharSequence value;
				// Looks the stored id up in segIdArr. For example, ids ['1','2'] with names
				// ['A','B'] and value '2' show 'B', while an id missing from the list is shown as
				// is.
				int index = Arrays.asList(segmentItem.segIdArr).indexOf(segmentItem.value);
				if(index==-1){
					value = segmentItem.value;
				}else{
					value = segmentItem.segNameArr[index];
				}
				String segmentName = segmentItem.name;
				// Replacing at the same index keeps row order and list size, so the loop index
				// stays valid.
				list.remove(i);
				list.add(i,new TableItemNameValueShrink(segmentName, value));
			}else if(t_item instanceof TableItemNameValue){
				((TableItemNameValue) t_item).isLimitShowSize=false;
			}
		}
		itemList.addAll(list);
		if(getPhotoList()!=null && getPhotoList().size()>0){
			itemList.add(new TableItemPhoto("观察图片", getPhotoList()));
		}
		return itemList;
	}

	public void fillJson(JSONObject jObj){
		// Uses the runtime class, so the field list is that of the actual object's class.
		fillJson(getClass(),this,jObj);
	}

	public static void fillJson(Class<?> modelcls, Object modelObj,JSONObject jObj){
		// Copies every field that getDBFieldList returns, under its own name. A field whose read
		// or put fails is logged and skipped, so the remaining fields still copy.
		List<Field> fieldList = DataCommonDB2.getDBFieldList(modelcls);
		for(Field field : fieldList){
			try {
				String name = field.getName();
				Object value = CommonMethod.getValueFromReflect(field, modelObj);
				jObj.put(name, value);
			} catch (Exception e) {
				CommonMethod.printException(e);
			}
		}
	}


	@Override
	public String getNum(){
		return num;
	}

	public String getName() {
		return observetime;
	}
	public String getId() {
		return objuid;
	}

	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}
	@Override
	public void setPhotoList(List<PhotoModel> photoList) {}
	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		// Title text is the observation time, a space, then the name resolved from babyuid.
		return observetime + " " +commonApplication.getNameById(babyuid);
	}
}
