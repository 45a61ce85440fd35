/*
 * Holds one activity-test record for a child and turns it into display rows. The list starts with
 * a title of the time, the child's name and the unread count num. Next come rows that
 * FieldRuleUtil derives from the input rules RuleParams returns for gradeType and the fixed form
 * type. A photo row follows when photos exist. gradeType must be set before the rows are built,
 * since it selects the rules.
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

public class ActTestModel extends TableItemModelBase{
	/**
	 * Fixed form key passed to RuleParams to choose the rules; being final, every instance reports
	 * the same value.
	 */
	public final String formType = "acttest";
	public String id;
	public String num;
	public String babyId;
	public String path;
	public String time;
	public String testdesc;
	public String teacherId;
	
	/**
	 * Generic input value slots; this class never reads them itself, but the whole model is handed
	 * to FieldRuleUtil when rows are built.
	 */
	public String inputfld0;
	public String inputfld1;
	public String inputfld2;
	public String inputfld3;
	public String inputfld4;
	public String inputfld5;
	public String inputfld6;
	public String inputfld7;
	public String inputfld8;
	public String inputfld9;
	public String inputfld10;
	public String inputfld11;
	public String inputfld12;
	public String inputfld13;
	public String inputfld14;
	public String inputfld15;
	public String inputfld16;
	public String inputfld17;
	public String inputfld18;
	public String inputfld19;
	
	public String inputfld20;
	public String inputfld21;
	public String inputfld22;
	public String inputfld23;
	public String inputfld24;
	public String inputfld25;
	public String inputfld26;
	public String inputfld27;
	public String inputfld28;
	public String inputfld29;
	public String inputfld30;
	public String inputfld31;
	public String inputfld32;
	public String inputfld33;
	public String inputfld34;
	public String inputfld35;
	public String inputfld36;
	public String inputfld37;
	public String inputfld38;
	public String inputfld39;
	
	public String inputfld40;
	public String inputfld41;
	public String inputfld42;
	public String inputfld43;
	public String inputfld44;
	public String inputfld45;
	public String inputfld46;
	public String inputfld47;
	public String inputfld48;
	public String inputfld49;
	public String inputfld50;
	public String inputfld51;
	public String inputfld52;
	public String inputfld53;
	public String inputfld54;
	public String inputfld55;
	public String inputfld56;
	public String inputfld57;
	public String inputfld58;
	public String inputfld59;
	
	public String sendStatus_mobile;
	public String modifyTime;
	public String postTime;
	public int gradeType;
	public List<PhotoModel> photoList;
	
	@Override
	public List<PhotoModel> getPhotoList() {
		return photoList;
	}
	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList = photoList;
	}	
	/**
	 * The name used in lists is the record time, not a title field.
	 */
	@Override
	public String getName() {
		return time;
	}
	@Override
	public String getId() {
		return id;
	}
	/**
	 * The title is the time, a space, then the child's name from getNameById; a null time appends
	 * the text "null".
	 */
	@Override
	public String getName4TableItem(CommonApplication context) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(time).append(" ").append(context.getNameById(babyId));
		return sbuf.toString();
	}
	@Override
	public List<TableItem> getTableItemList(Application app) {
		// The Application passed in must be a CommonApplication, or this cast throws
		// ClassCastException.
		CommonApplication context = (CommonApplication)app;
		List<InputRuleModel> ruleModelList =  RuleParams.getInstance().getInputRuleList(context, getGradeType(), getFormType());
		List<TableItem> rsult = new ArrayList<TableItem>();
		rsult.add(new TableTitleItemUnreadNum(app, getName4TableItem(context), num));
		rsult.addAll(FieldRuleUtil.getTableItemListFromRule(ruleModelList, this));
		// A null or empty photo list adds no photo row, so the result always holds at least the
		// title row.
		if(this.getPhotoList()!=null&&this.getPhotoList().size()>0){
			rsult.add(new TableItemPhoto("测评图片", this.getPhotoList()));
		}
		return rsult;
	}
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
