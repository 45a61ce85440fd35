/*
 * Holds one day's meal menu and renders it as a title row followed by five name/value rows. The
 * title row shows the date and weekday with the unread count. The meal rows follow a fixed order:
 * breakfast, extra meal, lunch, extra meal, dinner.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.util.ArrayList;
import java.util.List;

public class MenuModel extends TableItemModelBase {
	public String id;
	public String date;
	public String week;
	public String breakfast;
	public String lunch;
	public String dinner;
	public String addmeat;
	public String addmeat2;
	public String num;
	public String note;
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

	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		// No class name is added here; the result is date and week joined by one space.
		return getName()+" "+week;
	}

	public String getId() {
		return id;
	}

	@Override
	public List<TableItem> getTableItemList(Application application) {
		CommonApplication commonApplication = (CommonApplication)application;
		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(application, getName4TableItem(commonApplication), num));
		itemList.add(new TableItemNameValueShrink("早餐", breakfast));
		// This row and the one after lunch share the same label, so only their position tells
		// addmeat and addmeat2 apart.
		itemList.add(new TableItemNameValueShrink("加餐", addmeat));
		itemList.add(new TableItemNameValueShrink("午餐", lunch));
		itemList.add(new TableItemNameValueShrink("加餐", addmeat2));
		itemList.add(new TableItemNameValueShrink("晚餐", dinner));
		return itemList;
	}
}
