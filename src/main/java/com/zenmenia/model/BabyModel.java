/*
 * Child profile shown as a detail table and as a choice entry. getTableItemList lists a title with
 * the child's name, then nickname, login status text, gender, birthday, the class name looked up
 * by classuid, and home address.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.melleno.component.model.ChoiceModelGroupInterface;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueShrink;
import solritec.free.tableitem.TableItemTitle;

import java.util.ArrayList;
import java.util.List;

public class BabyModel extends TableItemModelBase implements ChoiceModelGroupInterface{
	public String objuid;
	public String modifytime;
	public String babyname;
	public String nickname;
	public String gender;
	public String birthday;
	public int gradetype;
	public String classuid;
	public String homeaddress;
	//用户在线状态  0 未登录， 1 离线，2，在线
	public int loginstatus;
	
	private String groupName;
	/**
	 * Profiles carry no photos: the getter returns null and the setter ignores its argument.
	 */
	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}
	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
	}
	@Override
	public String getName4TableItem(CommonApplication context) {
		return babyname;
	}
	@Override
	public List<TableItem> getTableItemList(Application app) {
		CommonApplication context = (CommonApplication)app;
		List<TableItem> rsult = new ArrayList<TableItem>();
		rsult.add(new TableItemTitle(getName4TableItem(context)));
		rsult.add(new TableItemNameValueShrink("昵称",nickname));
		rsult.add(new TableItemNameValueShrink("状态", this.loginstatusStr()));
		rsult.add(new TableItemNameValueShrink("性别", gender));
		rsult.add(new TableItemNameValueShrink("生日", getBirthdayName()));
		rsult.add(new TableItemNameValueShrink("班级", context.getNameById(classuid)));
		rsult.add(new TableItemNameValueShrink("地址", homeaddress));
		return rsult;
	}
	@Override
	public String getName() {
		return babyname;
	}
	@Override
	public String getId() {
		return objuid;
	}

	/**
	 * Always reports a plain item, never a group; the group name is whatever setGroupName stored,
	 * null by default.
	 */
	@Override
	public boolean isGroup() {
		return false;
	}
	@Override
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * Maps loginstatus 2 and 1 to their labels; every other value, including 0 and unknown codes,
	 * gets the not-logged-in label.
	 */
	public String loginstatusStr(){
		String str;
		if(2==this.loginstatus) str = "在线";
		else if(1==this.loginstatus) str = "离线";
		else str = "未登录";
		return str;
	}
	/**
	 * Keeps the first ten characters of birthday; a null or shorter value throws inside the try,
	 * and the empty default is returned.
	 */
	public String getBirthdayName(){
		String str = "";
		try{
			str = this.birthday.substring(0, 10);
		}catch(Exception e){
			
		}
		return str;
	}
}
