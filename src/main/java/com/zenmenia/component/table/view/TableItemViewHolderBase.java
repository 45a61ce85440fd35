package com.zenmenia.component.table.view;

import android.content.Context;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.component.table.TableItemModel;
import com.zenmenia.component.table.viewadapter.ViewAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 一行界面及其显示组件；并按 itemViewMode 生成对应的行界面
 */
public class TableItemViewHolderBase {

	public View itemView;
	public List<ViewAdapter> viewList;

	public TableItemViewHolderBase(View itemView, ViewAdapter... viewAdapters) {
		this.itemView = itemView;
		this.viewList = Arrays.asList(viewAdapters);
	}

	public static TableItemView getItemViewHolder(Context context, TableItemModel itemModel) {
		TableItemView tableItemView;
		switch (itemModel.itemViewMode) {
		case TableItemModel.MODE_GROUP:
			tableItemView = new TableItemGroupTextView();
			break;
		case TableItemModel.MODE_VALUE_TEXT:
			tableItemView = new TableItemValueTextView();
			break;
		case TableItemModel.MODE_BIG_TEXT:
			tableItemView = new TableItemNameValueBigTextView();
			break;
		case TableItemModel.MODE_GRID_TITLE:
			tableItemView = new TableItemGridTextView(R.layout.table_item_grid_title);
			break;
		case TableItemModel.MODE_GRID_TITLE_SMALL:
			tableItemView = new TableItemGridTextView(R.layout.table_item_grid_title_small);
			break;
		case TableItemModel.MODE_GRID_VALUE:
			tableItemView = new TableItemGridTextView(R.layout.table_item_grid_value);
			break;
		case TableItemModel.MODE_CALENDAR:
			tableItemView = new TableItemCalendarView();
			break;
		case TableItemModel.MODE_NAMEVALUE_TEXT:
		default:
			tableItemView = new TableItemNameValueTextView();
			break;
		}
		tableItemView.getItemViewHolder(context, itemModel);
		return tableItemView;
	}
}
