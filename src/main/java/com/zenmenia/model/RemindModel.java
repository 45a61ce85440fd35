/*
 * Reminder entry that turns itself into table rows: a title row with the unread count, then
 * subject and content rows, then a photo row only when photos exist. Its list name is the date
 * alone, while its table title joins the date with the baby's name, which is looked up from the
 * application by babyId.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.component.tableitem.TableTitleItemUnreadNum;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValueShrink;

import java.util.ArrayList;
import java.util.List;

public class RemindModel extends TableItemModelBase {
	public String id, title, date, content, num, babyId;

	public String note, type;
	public String sendStatus_mobile;
	public int remind1, remind3, remind7, remind30;

	public List<PhotoModel> photoList;

	@Override
	public List<PhotoModel> getPhotoList() {
		return photoList;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
		this.photoList = photoList;
	}

	@Override
	public List<TableItem> getTableItemList(Application application) {
		// The Application passed in must be a CommonApplication, or this cast throws
		// ClassCastException.
		CommonApplication cApplication = (CommonApplication) application;
		List<TableItem> itemList = new ArrayList<TableItem>();
		itemList.add(new TableTitleItemUnreadNum(application,
				getName4TableItem(cApplication), num));
		itemList.add(new TableItemNameValueShrink("主题", title));
		itemList.add(new TableItemNameValueShrink("内容", content));
		// The photo row is skipped for a null or empty list, so a reminder without pictures shows
		// no empty photo block.
		if (getPhotoList() != null && getPhotoList().size() > 0) {
			itemList.add(new TableItemPhoto("图片", getPhotoList()));
		}
		return itemList;
	}

	@Override
	public String getName() {
		return date;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		// String.valueOf turns a null date into the text "null" rather than throwing, and a single
		// space separates the date from the looked-up name.
		return new StringBuilder(String.valueOf(date)).append(" ")
				.append(cApplication.getNameById(babyId)).toString();
	}


}
