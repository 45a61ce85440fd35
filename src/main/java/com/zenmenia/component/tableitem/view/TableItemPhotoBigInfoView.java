package com.zenmenia.component.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.common.DensityUtil;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.component.tableitem.TableItemPhotoBigInfo;
import com.zenmenia.view.MyImageView;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.view.TableItemView;

/**
 * 标题、发布人与时间、大图、内容、评论按钮（带回复数），右上角未读角标
 */
public class TableItemPhotoBigInfoView extends TableItemView {

	/** 大图高度（dp） */
	private static final int PHOTO_HEIGHT_DP = 180;

	protected TextView titleTxt;
	protected TextView posterTxt;
	protected MyImageView photoImg;
	protected TextView contentTxt;
	protected TextView replyBtn;
	protected BitmapUtil bitmapUtil;

	public TableItemPhotoBigInfoView(Context context, TableItem tableItem) {
		super(context, tableItem);
	}

	@Override
	protected View initItemView(TableItem tableItem) {
		itemView = LayoutInflater.from(context).inflate(R.layout.table_item_photo_big_info, null);
		titleTxt = (TextView) itemView.findViewById(R.id.table_item_photo_title);
		posterTxt = (TextView) itemView.findViewById(R.id.table_item_photo_poster);
		photoImg = (MyImageView) itemView.findViewById(R.id.table_item_photo_big);
		contentTxt = (TextView) itemView.findViewById(R.id.table_item_photo_content);
		replyBtn = (TextView) itemView.findViewById(R.id.table_item_reply_btn);
		// 评论按钮点击时经此找到所在的行
		replyBtn.setTag(this);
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
		if (!(item instanceof TableItemPhotoBigInfo)) {
			return;
		}
		TableItemPhotoBigInfo info = (TableItemPhotoBigInfo) item;
		titleTxt.setText(info.title);
		posterTxt.setText((info.posterName == null ? "" : info.posterName) + "　" + (info.time == null ? "" : info.time));
		contentTxt.setText(info.content);
		if (info.photoModel != null) {
			photoImg.setVisibility(View.VISIBLE);
			bitmapUtil.loadBitmap(photoImg, info.photoModel, DensityUtil.dip2px(context, PHOTO_HEIGHT_DP));
		} else {
			photoImg.setVisibility(View.GONE);
		}
		replyBtn.setText("评论(" + (info.replyNum == null || info.replyNum.length() == 0 ? "0" : info.replyNum) + ")");
		replyBtn.setOnClickListener(info.replyClickResult);
	}
}
