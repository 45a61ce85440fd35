/*
 * Record entry holding a name, storage path, format, size, order and upload/download status
 * fields. It is exposed to the table framework with recordname as both its list name and its table
 * title. It carries no photos, and it renders no detail rows.
 */
package com.zenmenia.model;

import android.app.Application;

import com.zenmenia.application.CommonApplication;

import solritec.free.tableitem.TableItem;

import java.util.ArrayList;
import java.util.List;

public class RecordModel extends TableItemModelBase {
	public String recordname, objuid, recordpath, recordformat, linkuid;
	public int ordernum;
	public String sendStatus_mobile;// 家长上传文档状态
	public String filesendStatus_mobile;// 文档下载状态
	public String recorddesc;
	public int recordsize;
	public String linktype;
	public String serverkey;
	public String modifytime;
	public String createtime;
	public int modifytype;

	@Override
	public List<PhotoModel> getPhotoList() {
		// Always null, so any caller listing photos must check for null first.
		return null;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {
	}

	@Override
	public String getName() {
		return recordname;
	}

	@Override
	public String getId() {
		return objuid;
	}

	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		return recordname;
	}

	@Override
	public List<TableItem> getTableItemList(Application application) {
		// Always a new, empty, non-null list, so callers can iterate it safely and simply get no
		// rows.
		List<TableItem> itemList = new ArrayList<TableItem>();
		return itemList;
	}
}
