package com.zenmenia.component.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import com.zenmenia.component.tableitem.view.TableItemPhotoView;
import com.zenmenia.model.PhotoModel;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

/**
 * 名称加一组缩略图，点图片可查看大图
 */
public class TableItemPhoto extends TableItem {

	public String name;
	public List<PhotoModel> photoList;

	public TableItemPhoto(String name, List<PhotoModel> photoList) {
		this.name = name;
		this.photoList = photoList;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemPhotoView(context, this);
	}
}
