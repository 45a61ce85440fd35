/*
 * Feeds a grid of photo thumbnails and tracks which grid positions the user has picked. Each
 * cell's frame view carries its position as a tag and shares one click listener, which toggles
 * that position in a list of selected indices and swaps the frame background to match. Rebinding
 * reads the same list, so recycled cells show the right state. A select-all/cancel-all toggle
 * fills or empties the whole list and flips a flag plus a button's icon and text. Selection is
 * stored by position, so it refers to indices of whatever data list is currently set.
 */
package com.zenmenia.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGirdChoiceAdapter extends BaseAdapter {

	private boolean isSelectAll;

	/**
	 * Starts empty so getCount returns 0 before any data arrives; setDataList swaps in the
	 * caller's list reference.
	 */
	private List<PhotoModel> dataList = new ArrayList<PhotoModel>();

	/**
	 * Holds boxed positions, not models, so removal has to go by value (Integer.valueOf) and not
	 * by index.
	 */
	private List<Integer> selectPositionList = new ArrayList<Integer>();

	private Context context;

	private BitmapUtil bitmapUtil;

	private ListItemSelectListener selectListener;

	private TextView selectCancelAllView;

	/**
	 * Pixel size read once from a dimension resource and passed to every thumbnail load.
	 */
	private int photoSize;

	public PhotoGirdChoiceAdapter(Context context) {
		this.context = context;
		bitmapUtil = new BitmapUtil(context);
		selectListener = new ListItemSelectListener();
		photoSize = (int) context.getResources().getDimension(
				R.dimen.dimen_grid_photo_size);
	}

	public void setDataList(List<PhotoModel> dataList) {
		this.dataList = dataList;
	}

	public List<PhotoModel> getDataList() {
		return dataList;
	}

	/**
	 * 获取选中的项
	 */
	public List<Integer> getSelectIdList() {
		// Returns the live list itself, so callers see later toggles, and clearSelectData empties
		// what they hold.
		return selectPositionList;
	}

	class ViewHolder {

		MyImageView imageView;
		TextView title;
		TextView content;
		View opBtn;
		View itemView;
		View selectView;
		View backgroundView;
	}

	/**
	 * 全选
	 */
	private void selectAllItem() {
		// Adds every index from 0 to getCount()-1; with 4 photos the list gains 0, 1, 2 and 3.
		for (int i = 0; i < getCount(); i++) {
			selectPositionList.add(i);
		}
		// Redraws all cells so populate_Manage repaints each frame from the updated list.
		notifyDataSetChanged();
		isSelectAll = true;
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.cancelall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.cancel_all);
		updateSelectItemCountView();
	}

	/**
	 * 全不选
	 */
	private void cancelAllItem() {
		clearSelectData();
		notifyDataSetChanged();
		isSelectAll = false;
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.selectall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.seclect_all);
		updateSelectItemCountView();
	}

	private void updateSelectItemCountView() {

	}

	public void clearSelectData() {
		selectPositionList.clear();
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already carries its ViewHolder tag, so it only needs rebinding; a null
		// convertView gets a freshly inflated cell.
		if (convertView != null) {
			populate_Manage(convertView, position);
		} else {
			convertView = getViewByLocation_Manage(position);
		}
		return convertView;
	}

	private View getViewByLocation_Manage(int position) {

		ViewHolder viewHolder = new ViewHolder();
		View listItem = LayoutInflater.from(context).inflate(
				R.layout.photo_gird_item, null);
		viewHolder.imageView = (MyImageView) listItem
				.findViewById(R.id.custListItemPic);

		viewHolder.selectView = listItem.findViewById(R.id.photoFrame);
		// Storing the holder on the root view lets populate_Manage retrieve it when the cell is
		// reused.
		listItem.setTag(viewHolder);

		populate_Manage(listItem, position);
		return listItem;
	}

	private void populate_Manage(View view, int location) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		PhotoModel model = dataList.get(location);

		if (viewHolder.selectView != null) {
			// The shared listener reads the position back from this tag. It is rewritten on each
			// bind because a recycled cell may now show another position.
			viewHolder.selectView.setTag(location);

			// contains boxes location and compares by value, so position 3 matches a stored 3.
			if (selectPositionList.contains(location)) {
				viewHolder.selectView
						.setBackgroundResource(R.drawable.photo_frame_choiced_selector);

			} else {
				viewHolder.selectView
						.setBackgroundResource(R.drawable.photo_frame_choice_selector);

			}

		}
		viewHolder.selectView.setOnClickListener(selectListener);

		bitmapUtil
				.loadBitmap(viewHolder.imageView, model, photoSize);

	}

	/**
	 * One instance serves every cell and depends on the frame's position tag set in
	 * populate_Manage.
	 */
	class ListItemSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int location = (Integer) v.getTag();

			// Deselect path: repaint as unselected, and if select-all mode was on, switch the
			// toggle back to its select-all look, since the set is no longer complete.
			if (selectPositionList.contains(location)) {
				v.setBackgroundResource(R.drawable.photo_frame_choice_selector);

				if (isSelectAll) {
					selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.selectall_btn_selector, 0, 0);
					selectCancelAllView.setText(R.string.seclect_all);
					isSelectAll = false;
				}

				// Integer.valueOf selects remove(Object). A plain int would call remove(int
				// index): deselecting position 5 from [2, 5] would then throw
				// IndexOutOfBoundsException.
				selectPositionList.remove(Integer.valueOf(location));

			} else {

				v.setBackgroundResource(R.drawable.photo_frame_choiced_selector);
				selectPositionList.add(location);
			}
			updateSelectItemCountView();
		}

	}

	/**
	 * Chooses between the two bulk actions from isSelectAll, so each click reverses the previous
	 * bulk action.
	 */
	class SelectCancelAllListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isSelectAll) {
				cancelAllItem();
			} else {
				selectAllItem();
			}
		}

	}

}
