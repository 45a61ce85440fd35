package com.zenmenia.component.tableitem;

import android.app.Application;

import com.zenmenia.application.CommonApplication;

import solritec.free.tableitem.TableItemTitle;

/**
 * 带未读角标的标题行，可显示回复数
 */
public class TableTitleItemUnreadNum extends TableItemTitle {

	public TableTitleItemUnreadNum(Application application, String title) {
		this(application, title, null);
	}

	public TableTitleItemUnreadNum(Application application, String title, String replyNum) {
		super(title, replyNum);
		setUnreadNum(new UnreadNumBase(this, (CommonApplication) application));
	}
}
