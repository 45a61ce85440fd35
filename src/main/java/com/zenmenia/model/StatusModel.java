/*
 * Daily status report for a baby whose field rows are driven by input rules. The rules for this
 * model's grade type and the fixed form type "report" are passed, together with the model itself,
 * to FieldRuleUtil, which builds the rows. Around those rows the model adds an unread-count title
 * first, then a row with the posting teacher and post time, and finally a photo row when photos
 * exist.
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

public class StatusModel extends TableItemModelBase {
	public final String formType = "report";
	public String date;
	public String id;
	public String posterId, postTime;
	public String num;
	public String path;
	public String babyId;
	public String babyName;
	public String sendStatus_mobile;
	
	public List<PhotoModel> photoList;

	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList = photoList;
	}

	@Override
	public List<TableItem> getTableItemList(Application application) {
		CommonApplication cApplication = (CommonApplication) application;
		// Rules are selected through the overridden getGradeType and getFormType, so gradeType
		// must be set before rows are built, or the wrong rule set is chosen.
		List<InputRuleModel> inputRuleList = RuleParams.getInstance().getInputRuleList(cApplication, getGradeType(), getFormType());
		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(application,
				getName4TableItem(cApplication), num));
		itemList.addAll(FieldRuleUtil.getTableItemListFromRule(inputRuleList,
				this));

		// String concatenation shows a null name or a null postTime as the text "null".
		itemList.add(new TableItemNameValueShrink("设置老师", cApplication
				.getNameById(posterId) + " " + postTime));
		
		if (getPhotoList() != null
				&& getPhotoList().size() > 0) {
			itemList.add(new TableItemPhoto("表现图片", getPhotoList()));
		}
		return itemList;
	}

	@Override
	public String getName() {
		// Uses the stored babyName, whereas the table title looks the name up from babyId, so the
		// two names can differ.
		return date + " " + babyName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		return new StringBuilder(String.valueOf(date)).append(" ")
				.append(cApplication.getNameById(babyId)).toString();
	}

	/**
	 * Overrides the base default of -1 and decides which input rules are used.
	 */
	public int gradeType;
	
	@Override
	public int getGradeType() {
		return gradeType;
	}

	@Override
	public String getFormType() {
		return formType;
	}

	@Override
	public String getNum() {
		return num;
	}


}
