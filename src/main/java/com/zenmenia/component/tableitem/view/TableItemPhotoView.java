package com.zenmenia.component.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.component.tableitem.TableItemPhoto;
import com.zenmenia.info.PhotoMsgGridAdapter;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

/**
 * 名称加缩略图格子
 */
public class TableItemPhotoView extends TableItemView {

	protected TextView nameTxt;
	protected GridView photoGrid;
	protected PhotoMsgGridAdapter gridAdapter;

	public TableItemPhotoView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_photo, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		photoGrid = (GridView) itemView.findViewById(R.id.table_item_photo_grid);
		gridAdapter = new PhotoMsgGridAdapter(context);
		photoGrid.setAdapter(gridAdapter);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		if (!(item instanceof TableItemPhoto)) {
			return;
		}
		TableItemPhoto photoItem = (TableItemPhoto) item;
		nameTxt.setText(photoItem.name);
		gridAdapter.setDataList(photoItem.photoList);
		gridAdapter.notifyDataSetChanged();
	}
}
