/*
 * Holds one homework record for a class and date, and expands it into table rows whose middle
 * section comes from input rules. getTableItemList looks up the rules for this record's grade and
 * the fixed form type. It then emits a title row with the unread count, the rule-generated rows
 * and the assigning teacher, and adds a photo row last only when photos exist.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.plan_status.FieldRuleUtil;
import com.zenmenia.plan_status.RuleParams;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkModel extends TableItemModelBase{
	public final String formType = "homework";
	public String id;
	public String date;
	public String week;
	public String classId;
	public String teacherId;
	public String num;
	public String postTime;
	public String path;
	public String sendStatus_mobile;
	public int gradeType;
	public List<PhotoModel> photoList;

	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList = photoList;
	}

	public String getName() {
		return date;
	}
	public String getFormType(){
		return formType;
	}
	public int getGradeType(){
		return gradeType;
	}
	public String getName4TableItem(CommonApplication commonApplication) {
		// Title text joins date, week and the class name looked up from classId, separated by
		// single spaces.
		return date+" "+week+" "+commonApplication.getNameById(classId);
	}
	public String getId() {
		return id;
	}
	@Override
	public List<TableItem> getTableItemList(Application commonApplication) {
		// The passed Application must be a CommonApplication, or this cast throws
		// ClassCastException.
		CommonApplication application = (CommonApplication)commonApplication;
		List<InputRuleModel> ruleList = RuleParams.getInstance().getInputRuleList(application, getGradeType(),getFormType());
		
		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(commonApplication, getName4TableItem(application), num));
		itemList.addAll(FieldRuleUtil.getTableItemListFromRule(ruleList, this));
		itemList.add(new TableItemNameValueShrink("设置老师", application.getNameById(teacherId)));
		if(getPhotoList()!=null && getPhotoList().size()>0){
			itemList.add(new TableItemPhoto("作业图片", getPhotoList()));
		}
		return itemList;
	}
	public String getNum() {
		return num;
	}
}
