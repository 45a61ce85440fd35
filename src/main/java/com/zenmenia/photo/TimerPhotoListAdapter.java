/*
 * Binds one row per day group: day and month labels above a nested grid of that day's photos. Each
 * row's grid gets its own PhotoMsgGridAdapter when the row is first inflated. Rebinding swaps that
 * adapter's data and hands it the long-click listener again. Click and touch listeners are
 * attached only at inflation, so they must be set before rows are created.
 */
package com.zenmenia.photo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.common.listener.ViewScaleTouchListener;
import com.zenmenia.info.PhotoMsgGridAdapter;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.TimerPhotoModel;

import java.util.ArrayList;
import java.util.List;

public class TimerPhotoListAdapter extends BaseAdapter {

	/**
	 * setDataList swaps in the caller's list reference, and clearData empties whichever list is
	 * currently held, including one the caller still uses.
	 */
	private List<TimerPhotoModel> dataList = new ArrayList<TimerPhotoModel>();

	private Activity context;


	private View.OnLongClickListener itemLongClickListener;
	private View.OnClickListener itemClickListener;

	/**
	 * One shared instance is attached to every inflated row.
	 */
	private ViewScaleTouchListener scaleTouchListener;

	public TimerPhotoListAdapter(Activity context) {
		this.context = context;
		scaleTouchListener = new ViewScaleTouchListener(context);
	}

	public void setDataList(List<TimerPhotoModel> dataList) {
		this.dataList = dataList;
	}

	public List<TimerPhotoModel> getDataList() {
		return dataList;
	}

	public void clearData() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	class ViewHolder {

		GridView imgGrid;
		TextView dayTxt;
		TextView monthTxt;

		/**
		 * Position last bound to this row, updated on each populate.
		 */
		int location;
		View itemView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its holder and grid adapter, so only rebinding is needed.
		if (convertView != null) {
			populate(convertView, position);
		} else {
			convertView = getViewByLocation(position);
		}
		return convertView;
	}

	private View getViewByLocation(int position) {

		ViewHolder viewHolder = new ViewHolder();
		View listItem = LayoutInflater.from(context).inflate(R.layout.photo_timer_list_item, null);

		viewHolder.imgGrid = (GridView) listItem.findViewById(R.id.photoGrid);
		// Created once per inflated row and reused on every rebind of that row.
		viewHolder.imgGrid.setAdapter(new PhotoMsgGridAdapter(context));
		viewHolder.dayTxt = (TextView) listItem.findViewById(R.id.dayTxt);
		viewHolder.monthTxt = (TextView) listItem.findViewById(R.id.monthTxt);
		listItem.setTag(viewHolder);

		populate(listItem, position);
		// Attached only here, so a recycled row keeps the listeners from its inflation.
		listItem.setOnTouchListener(scaleTouchListener);
		listItem.setOnClickListener(itemClickListener);
		return listItem;
	}

	private void populate(View view, int location) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		viewHolder.location = location;

		TimerPhotoModel photoModel = dataList.get(location);

		viewHolder.dayTxt.setText(photoModel.day);
		viewHolder.monthTxt.setText(photoModel.month );

		List<PhotoModel> photoList = photoModel.photoList;
		// A null or empty photo list hides the grid entirely.
		if (photoList != null && !photoList.isEmpty()) {
			viewHolder.imgGrid.setVisibility(View.VISIBLE);
			PhotoMsgGridAdapter adapter = (PhotoMsgGridAdapter) viewHolder.imgGrid
					.getAdapter();
			adapter.setDataList(photoModel.photoList);
			// Passed again on every bind, so a long-click listener set after inflation still
			// reaches recycled rows.
			adapter.setItemLongClickListener(itemLongClickListener);
			adapter.notifyDataSetChanged();
		} else {
			viewHolder.imgGrid.setVisibility(View.GONE);
		}
	}
}
