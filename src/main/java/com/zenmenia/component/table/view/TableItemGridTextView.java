package com.zenmenia.component.table.view;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenmenia.component.table.viewadapter.TextViewAdapter;
import com.zenmenia.component.table.viewadapter.ViewAdapter;

/**
 * 格子行，每格一个文本（表头、小表头、值）
 */
public class TableItemGridTextView extends TableItemGridBaseView {

	/** 每格的布局，根为 TextView */
	private final int cellLayoutId;

	protected TableItemGridTextView(int cellLayoutId) {
		this.cellLayoutId = cellLayoutId;
	}

	@Override
	public ViewAdapter getItemView(LayoutInflater inflater, int location) {
		return new TextViewAdapter((TextView) inflater.inflate(cellLayoutId, null));
	}
}
