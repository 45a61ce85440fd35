package com.zenmenia.component.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import com.zenmenia.component.tableitem.view.TableItemPhotoBigInfoView;
import com.zenmenia.model.PhotoModel;

import solritec.free.tableitem.OnTableItemClickBaseResult;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

/**
 * 标题、发布人与时间、大图、内容，以及带回复数的评论按钮
 */
public class TableItemPhotoBigInfo extends TableItem {

	public PhotoModel photoModel;
	public String title;
	public String posterName;
	public String time;
	public String content;
	public String replyNum;
	/** 点击评论按钮时回调，为 null 时按钮不响应 */
	public OnTableItemClickBaseResult replyClickResult;

	public TableItemPhotoBigInfo(PhotoModel photoModel, String title, String posterName, String time, String content) {
		this.photoModel = photoModel;
		this.title = title;
		this.posterName = posterName;
		this.time = time;
		this.content = content;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public void setReplyClickResult(OnTableItemClickBaseResult replyClickResult) {
		this.replyClickResult = replyClickResult;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemPhotoBigInfoView(context, this);
	}
}
