/*
 * Holds one class's lesson entry for a date, with sixteen numbered lesson fields, a note and
 * optional photos, and builds its table rows. The rows come from the input rules for this grade
 * and the form type 'lesson'. A title row with the unread count comes first, then the
 * rule-generated rows, then a photo row only when photos exist.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;
import com.zenmenia.plan_status.FieldRuleUtil;
import com.zenmenia.plan_status.RuleParams;

import solritec.free.tableitem.TableItem;

import java.util.ArrayList;
import java.util.List;

public class LessonModel extends TableItemModelBase{
	public String lesson0;
	public String lesson1;
	public String lesson2;
	public String lesson3;
	public String lesson4;
	public String lesson5;
	public String lesson6;
	public String lesson7;
	public String lesson8;
	public String lesson9;
	public String lesson10;
	public String lesson11;
	public String lesson12;
	public String lesson13;
	public String lesson14;
	public String lesson15;
	public String note;
	public String id;
	public String date;
	public String week;
	public String classId;
	public String num;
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

	public String getName4TableItem(CommonApplication commonApplication) {
		// Title joins date, week and the class name looked up from classId, separated by single
		// spaces.
		return date+" "+week+" "+commonApplication.getNameById(classId);
	}

	public String getId() {
		return id;
	}
	@Override
	public List<TableItem> getTableItemList(Application commonApplication) {
		// Requires a CommonApplication instance; any other Application fails this cast.
		CommonApplication application = (CommonApplication)commonApplication;
		List<InputRuleModel> ruleList = RuleParams.getInstance().getInputRuleList(application, gradeType,"lesson");

		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(commonApplication, getName4TableItem(application),num));
		itemList.addAll(FieldRuleUtil.getTableItemListFromRule(ruleList, this));
		// Both a null list and an empty list skip the photo row.
		if(getPhotoList()!=null && getPhotoList().size()>0){
			itemList.add(new TableItemPhoto("表现图片", getPhotoList()));
		}
		return itemList;
	}
}
