/*
 * Photo grid adapter for the message form that adds one extra "add" cell after the photos.
 * getCount, getItem and populate all treat position dataList.size() as that cell, which gets
 * addListener and the add icon, while photo cells get clickListener and carry their PhotoModel as
 * the image tag.
 */
package com.zenmenia.info;

import android.content.Context;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.model.PhotoModel;

import java.util.List;

public class PhotoMsgAddGridAdapter extends PhotoMsgGridAdapter {

	public PhotoMsgAddGridAdapter(Context context) {
		super(context);
	}

	public View.OnClickListener myClickListener, addListener;

	public void setAddClickListener(View.OnClickListener click) {
		addListener = click;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		myClickListener = clickListener;
		this.clickListener = myClickListener;
	}

	@Override
	public void setDataList(List<PhotoModel> data) {
		super.setDataList(data);
		// Reapplies myClickListener after the parent's setDataList so photo cells keep this
		// handler.
		this.clickListener = myClickListener;
	}

	@Override
	public int getCount() {
		// The extra cell is the add button, so an empty list still shows one cell.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == dataList.size() ? obj : dataList.get(position);
	}

	/**
	 * Placeholder item returned by getItem for the add cell.
	 */
	public Object obj = new Object();

	@Override
	protected void populate(View view, int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (position == dataList.size()) {
			viewHolder.imageView.setOnClickListener(addListener);
			viewHolder.imageView.setImageResource(R.drawable.photo_msg_add_icon);
		} else {
			PhotoModel model = dataList.get(position);
			// The op button's tag holds the photo's position in dataList.
			viewHolder.opBtn.setTag(position);
			viewHolder.imageView.setImageBitmap(bitmapUtil.getBitmap(model.getPath(), photoSize, photoSize, viewHolder.imageView, true));
			viewHolder.imageView.setOnClickListener(clickListener);
			viewHolder.imageView.setTag(model);
		}
	}

}
