package com.zenmenia.component.tableitem;

import android.app.Application;

import com.zenmenia.application.CommonApplication;

import solritec.free.tableitem.TableItemGridValue;

import java.util.List;

/**
 * 带未读角标的格子值行
 */
public class TableGridValueUnreadNum extends TableItemGridValue {

	public TableGridValueUnreadNum(Application application, List<GridValueItem> dataList) {
		super(dataList);
		setUnreadNum(new UnreadNumBase(this, (CommonApplication) application));
	}
}
