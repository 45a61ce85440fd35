package com.zenmenia.component.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import com.zenmenia.component.tableitem.view.TableItemPhotoInfoView;
import com.zenmenia.model.PhotoModel;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

/**
 * 左侧小图（没有图片时为默认图标），右侧标题、描述、时间
 */
public class TableItemPhotoInfo extends TableItem {

	public PhotoModel photoModel;
	public String title;
	public String desc;
	public String time;
	/** 没有图片时显示的图标，0 为不显示 */
	public int iconDefaultRes;

	public TableItemPhotoInfo(PhotoModel photoModel, String title, String desc, String time) {
		this.photoModel = photoModel;
		this.title = title;
		this.desc = desc;
		this.time = time;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemPhotoInfoView(context, this);
	}
}
