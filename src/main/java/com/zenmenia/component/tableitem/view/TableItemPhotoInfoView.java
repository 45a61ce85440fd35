package com.zenmenia.component.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.common.DensityUtil;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.component.tableitem.TableItemPhotoInfo;
import com.zenmenia.view.MyImageView;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

/**
 * 左侧小图，右侧标题、描述、时间，右上角未读角标
 */
public class TableItemPhotoInfoView extends TableItemView {

	/** 小图边长（dp） */
	private static final int ICON_SIZE_DP = 56;

	protected MyImageView iconImg;
	protected TextView titleTxt;
	protected TextView descTxt;
	protected TextView timeTxt;
	protected BitmapUtil bitmapUtil;

	public TableItemPhotoInfoView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_photo_info, null);
		iconImg = (MyImageView) itemView.findViewById(R.id.table_item_photo_icon);
		titleTxt = (TextView) itemView.findViewById(R.id.table_item_photo_title);
		descTxt = (TextView) itemView.findViewById(R.id.table_item_photo_desc);
		timeTxt = (TextView) itemView.findViewById(R.id.table_item_photo_time);
		bitmapUtil = new BitmapUtil(context);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	protected boolean isNeedSetUnreadNum() {
		return true;
	}

	@Override
	public void setData(TableItem item) {
		if (!(item instanceof TableItemPhotoInfo)) {
			return;
		}
		TableItemPhotoInfo info = (TableItemPhotoInfo) item;
		titleTxt.setText(info.title);
		descTxt.setText(info.desc);
		timeTxt.setText(info.time);
		if (info.photoModel != null) {
			bitmapUtil.loadBitmap(iconImg, info.photoModel, DensityUtil.dip2px(context, ICON_SIZE_DP));
		} else if (info.iconDefaultRes != 0) {
			iconImg.setImageResource(info.iconDefaultRes);
		} else {
			iconImg.setImageDrawable(null);
		}
	}
}
