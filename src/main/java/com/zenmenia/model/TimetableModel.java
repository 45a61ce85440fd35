/*
 * Timetable whose detail view is a title row with its name, followed by one name/value row per
 * slot. Each slot row uses the time range as the name and the slot content as the value, in
 * contentList order. Slots must be attached with setContentList before getTableItemList is called.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.util.ArrayList;
import java.util.List;

public class TimetableModel extends TableItemModelBase {
	public String objuid;
	public String gradeuid;
	public String name;
	public int status;
	public int modifytype;

	protected List<TimetableContentModel> contentList;

	@Override
	public List<TableItem> getTableItemList(Application application) {
		CommonApplication cApplication = (CommonApplication) application;

		List<TableItem> itemList = new ArrayList<TableItem>();
		// This title row is built without an unread count, unlike the title rows of the reminder
		// and status models.
		itemList.add(new TableTitleItemUnreadNum(application, getName4TableItem(cApplication)));
		// Iterates the list directly, so a null contentList throws NullPointerException, and an
		// empty list yields only the title row.
		for (TimetableContentModel content : getContentList()) {
			itemList.add(new TableItemNameValueShrink(content.timerange,
					content.content));
		}
		return itemList;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return objuid;
	}

	public void setContentList(List<TimetableContentModel> contentList) {
		this.contentList = contentList;
	}

	public List<TimetableContentModel> getContentList() {
		return contentList;
	}

	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {

	}

	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		return name;
	}

}
