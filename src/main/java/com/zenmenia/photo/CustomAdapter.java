/*
 * Supplies album rows to a list-style AdapterView in one of two modes fixed at construction: a
 * browse mode with cover image, press animation and caller-supplied click listeners, and a manage
 * mode with per-row selection frames and a rename button. Each new row is inflated once, its child
 * views are cached in a ViewHolder, and recycled rows are refilled through populate or
 * populate_Manage. Selection is a list of row positions shared by the row listener, the
 * select/cancel-all toggle and the delete flow. Rename and delete write through DataAlbumDB,
 * refresh the list and then start a SynchronizationUtil run. The hosting Activity must already
 * contain the total-count label and, in manage mode, the select-all button, because the
 * constructor looks both up.
 */
package com.zenmenia.photo;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.view.MyImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
	private List<AlbumModel> dataList = new ArrayList<>();
	private Activity context;
	private DataAlbumDB albumDB;
	/**
	 * Only plusSearchCount changes this counter, and getSearchFlag reads it.
	 */
	private int searchCount;
	private boolean isManage;
	private ItemTouchListener itemTouchListener;
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private ListItemSelectListener selectListener;
	/**
	 * Holds row positions into dataList, not album identifiers, so an entry means something only
	 * for the current list order.
	 */
	private List<Integer> selectIdList = new ArrayList<>();
	private TextView selectCancelAllView;
	private TextView loadTotalTxt;
	private BitmapUtil photoUtil;
	private int photoSize;
	/**
	 * Set by selectAllItem and cleared by cancelAllItem or by deselecting a single row, so the
	 * toggle button knows which label it shows.
	 */
	private boolean isSelectAll;
	private EditAlbumNameListener editAlbumNameListener;
	
	public CustomAdapter(Activity context) {
		this(context, false);
	}
	
	/**
	 * Only manage mode looks up the select-all button, so in browse mode selectCancelAllView stays
	 * null and the select/cancel-all paths must not run. The count label is reset to zero at once,
	 * and the cast truncates the grid dimension to whole pixels.
	 */
	public CustomAdapter(Activity c, boolean isManage) {
		this.context = c;
		albumDB = new DataAlbumDB(context);
		itemTouchListener = new ItemTouchListener();
		this.isManage = isManage;
		if (isManage) {
			selectCancelAllView = (TextView) c.findViewById(R.id.selecAllAlbumBtn);
			selectCancelAllView.setOnClickListener(new SelectCancelAllListener());
		}
		updateLoadTotalNum("0","0");
		photoSize = (int) c.getResources().getDimension(R.dimen.dimen_grid_photo_size);
		photoUtil = new BitmapUtil(context);
	}
	
	/**
	 * The label is found once and then cached. Album count comes first, then photo count, so the
	 * arguments "3" and "20" report 3 albums and 20 photos.
	 */
	public void updateLoadTotalNum(String albumNum, String photoNum) {
		if (loadTotalTxt == null) {
			loadTotalTxt = (TextView) context.findViewById(R.id.loadTotalTxt);
		}
		loadTotalTxt.setText("共" + albumNum + "个相册  " + photoNum + "张图片");
	}

	public void setDataList(List<AlbumModel> dataList) {
		this.dataList = dataList;
	}
	
	public List<AlbumModel> getDataList() {
		return dataList;
	}
	
	public List<Integer> getSelectIdList() {
		return selectIdList;
	}

	/**
	 * Adds each position from 0 to getCount()-1 that is not yet present, so no position appears
	 * twice; with 3 rows and [1] selected the list becomes [1, 0, 2]. The button then switches to
	 * its cancel-all icon and text.
	 */
	private void selectAllItem() {
		for (int i = 0; i < getCount(); i++) {
			if (!selectIdList.contains(i)) {
				selectIdList.add(i);
			}
		}
		notifyDataSetChanged();
		isSelectAll = true;
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancelall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.cancel_all);
		updateSelectItemCountView();
	}

	private void cancelAllItem() {
		clearSelectData();
		notifyDataSetChanged();
		isSelectAll = false;
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selectall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.seclect_all);
		updateSelectItemCountView();
	}

	private void updateSelectItemCountView() {
	}
	
	private void clearData() {
		dataList.clear();
	}
	
	public void clearSelectData() {
		selectIdList.clear();
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setItemLongClickListener(View.OnLongClickListener listener) {
		itemLongClickListener = listener;
	}
	
	/**
	 * Increments before returning, so the first call returns 1.
	 */
	public int plusSearchCount() {
		searchCount++;
		return searchCount;
	}
	
	public int getSearchFlag() {
		return searchCount;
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

	/**
	 * The branch depends on isManage and on whether a recycled view was passed. New rows are
	 * returned directly, and recycled ones are refilled in place. An exception while filling is
	 * printed, and the view is returned unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView != null) {
				if (isManage) {
					populate_Manage(convertView, position);
				} else {
					populate(convertView, position);
				}
			} else {
				if (isManage) {
					return getViewByLocation_Manage(position);
				} else {
					return getViewByLocation(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private View getViewByLocation(int position) {
		ViewHolder viewHolder = new ViewHolder();
		View listItem = LayoutInflater.from(context).inflate(R.layout.cust_list_item, null);
		viewHolder.title = (TextView) listItem.findViewById(R.id.list_item_title);
		viewHolder.opBtn = null;
		viewHolder.imageView = (MyImageView) listItem.findViewById(R.id.custListItemPic);
		viewHolder.backgroundView = listItem.findViewById(R.id.custListBackView);
		listItem.setTag(viewHolder);
		populate(listItem, position);
		listItem.setOnTouchListener(itemTouchListener);
		listItem.setOnClickListener(itemClickListener);
		listItem.setOnLongClickListener(itemLongClickListener);
		return listItem;
	}
	
	/**
	 * The background view's tag is set to the row position. A null or empty path selects the
	 * empty-album background. The title joins name and photo count, so "Trip" with 12 photos reads
	 * "Trip(12)".
	 */
	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		AlbumModel model = dataList.get(location);
		viewHolder.backgroundView.setTag(location);
		if (model.getPath() == null || model.getPath().length() < 1) {
			viewHolder.backgroundView.setBackgroundResource(R.drawable.album_item_empty_back);
		} else {
			viewHolder.backgroundView.setBackgroundResource(R.drawable.album_item_back);
		}
		loadAlbumCoverPhoto(viewHolder.imageView, model);
		viewHolder.title.setText(model.getName() + "(" + model.getPhotoNum() + ")");
	}

	/**
	 * Nothing is loaded unless both serverKey and path are set; then the image is cleared, so a
	 * recycled row shows no earlier cover. The album is wrapped in a temporary PhotoModel because
	 * loadBitmap takes a PhotoModel.
	 */
	private void loadAlbumCoverPhoto(MyImageView imageView, AlbumModel model) {
		if (model.serverKey != null && model.getPath() != null) {
			PhotoModel photoModel = new PhotoModel();
			photoModel.serverKey = model.serverKey;
			photoModel.setPath(model.getPath());
			photoUtil.loadBitmap(imageView, photoModel, photoSize);
		} else {
			imageView.setImageDrawable(null);
		}
	}
	
	/**
	 * One ListItemSelectListener and one EditAlbumNameListener are created on first use and shared
	 * by every row. They find the row through view tags, so populate_Manage must reset those tags
	 * on each bind.
	 */
	private View getViewByLocation_Manage(int position) {
		ViewHolder viewHolder = new ViewHolder();
		View listItem = LayoutInflater.from(context).inflate(R.layout.album_manage_list_item, null);
		selectListener = selectListener == null ? new ListItemSelectListener() : selectListener;
		listItem.setOnClickListener(selectListener);
		viewHolder.selectView = listItem.findViewById(R.id.albumFrameChoice);
		viewHolder.title = (TextView) listItem.findViewById(R.id.list_item_title);
		viewHolder.content = (TextView) listItem.findViewById(R.id.list_item_content);
		viewHolder.opBtn = listItem.findViewById(R.id.custRightOperate);
		editAlbumNameListener = editAlbumNameListener == null ? new EditAlbumNameListener() : editAlbumNameListener;
		viewHolder.opBtn.setOnClickListener(editAlbumNameListener);
		viewHolder.imageView = (MyImageView) listItem.findViewById(R.id.custListItemPic);
		listItem.setTag(viewHolder);
		populate_Manage(listItem, position);
		return listItem;
	}
	
	/**
	 * The tags are rewritten on every bind because a recycled view can move to a different
	 * position. The selection frame is drawn from selectIdList, and an album without a cover path
	 * shows the folder placeholder instead of loading an image.
	 */
	private void populate_Manage(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		AlbumModel model = dataList.get(location);
		if (viewHolder.opBtn != null) {
			viewHolder.opBtn.setTag(location);
		}
		if (viewHolder.selectView != null) {
			viewHolder.selectView.setTag(location);
			if (selectIdList.contains(location)) {
				viewHolder.selectView.setBackgroundResource(R.drawable.photo_frame_choiced_selector);
			} else {
				viewHolder.selectView.setBackgroundResource(R.drawable.photo_frame_choice_selector);
			}
		}
		if (model.getPath() == null || model.getPath().length() < 1) {
			viewHolder.imageView.setImageResource(R.drawable.empty_folder);
		} else {
			loadAlbumCoverPhoto(viewHolder.imageView, model);
		}
		viewHolder.title.setText(model.getName() + "(" + model.getPhotoNum() + ")");
		viewHolder.content.setText("创建于" + model.getCreatTime());
	}
	
	/**
	 * With a popup it dismisses the popup and takes the single position from the clicked view's
	 * tag. Without one it works on the current selection and stops with a toast if nothing is
	 * selected. The shared confirmation layout is used with its edit field hidden.
	 */
	class DeleteAlbumListener implements View.OnClickListener {
		private Integer deleteId;
		private PopupWindow popupWindow;
		
		public DeleteAlbumListener() {
			this(null);
		}
		
		public DeleteAlbumListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}
		
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				deleteId = (Integer) v.getTag();
			} else {
				if (getSelectIdList().size() == 0) {
					Toast.makeText(context, "请至少选择一个相册", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			final Dialog dia = new Dialog(context, R.style.simple_dia);
			View diaBackView = LayoutInflater.from(context).inflate(R.layout.dia_back, null);
			((TextView) diaBackView.findViewById(R.id.diaTitle)).setText("确定删除相册及所属图片？");
			diaBackView.findViewById(R.id.diaEdit).setVisibility(View.GONE);
			diaBackView.findViewById(R.id.diaPositiveBtn).setOnClickListener(new DiaBtnClickListener(dia));
			diaBackView.findViewById(R.id.diaNegativeBtn).setOnClickListener(new DiaBtnClickListener(dia));
			dia.setContentView(diaBackView);
			dia.show();
		}
		
		class DiaBtnClickListener implements View.OnClickListener {
			private Dialog dia;
			
			public DiaBtnClickListener(Dialog dia) {
				this.dia = dia;
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.diaPositiveBtn) {
					List<Integer> sList = new ArrayList<>();
					if (deleteId != null) {
						sList.add(deleteId);
					} else {
						sList = getSelectIdList();
					}
					AlbumModel[] models = new AlbumModel[sList.size()];
					// When the selection is being deleted, sList is the selection list itself, so
					// this sort reorders it. For example, [4, 1, 2] becomes [1, 2, 4], rows 4, 2
					// and 1 are removed in that order, and models ends up holding those albums in
					// ascending order.
					Collections.sort(sList);
					// 从后往前删除，保证前面的下标不变
					for (int i = sList.size() - 1; i >= 0; i--) {
						models[i] = dataList.remove(sList.get(i).intValue());
					}
					albumDB.deleteAlbum(models);
					clearSelectData();
					notifyDataSetChanged();
					// Totals are recomputed by summing the photo counts of the albums that remain.
					int photoNum = 0;
					for (AlbumModel model : dataList)
						photoNum += model.getPhotoNum();
					updateLoadTotalNum(dataList.size() + "", photoNum + "");
					new SynchronizationUtil((CommonApplication) context.getApplication()).synchronization(null);
				}
				// A failure while closing the dialog is only printed.
				try {
					dia.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * The clicked button's tag gives the row position. The model and edit field are kept in fields
	 * so the nested button listener can reach them; because one instance is shared by all rows,
	 * each click overwrites them. Input is limited by EditLengthControl with 20, and the cursor is
	 * placed after the current name.
	 */
	class EditAlbumNameListener implements View.OnClickListener {
		private PopupWindow popupWindow;
		private AlbumModel model;
		private EditText albumNameEdit;

		public EditAlbumNameListener() {
			this(null);
		}

		public EditAlbumNameListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}
		
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			
			int location = (Integer) v.getTag();
			model = (AlbumModel) getItem(location);
			
			final Dialog dia = new Dialog(context, R.style.simple_dia);
			View diaBackView = LayoutInflater.from(context).inflate(R.layout.dia_back, null);
			
			((TextView) diaBackView.findViewById(R.id.diaTitle)).setText("修改相册备注名");
			albumNameEdit = (EditText) diaBackView.findViewById(R.id.diaEdit);
			albumNameEdit.addTextChangedListener(new EditLengthControl(context, 20));
			albumNameEdit.setText(model.getName());
			albumNameEdit.setSelection(model.getName().length());
			diaBackView.findViewById(R.id.diaPositiveBtn).setOnClickListener(new DiaBtnClickListener(dia));
			diaBackView.findViewById(R.id.diaNegativeBtn).setOnClickListener(new DiaBtnClickListener(dia));
			dia.setContentView(diaBackView);
			dia.show();
		}
		
		class DiaBtnClickListener implements View.OnClickListener {
			private Dialog dia;
			
			public DiaBtnClickListener(Dialog dia) {
				this.dia = dia;
			}

			@Override
			public void onClick(View v) {
				// The name is trimmed. If it is blank, the method returns before dismissing, so
				// the dialog stays open behind the toast. The model is the same object held in
				// dataList, so notifyDataSetChanged is enough to redraw its title.
				if (v.getId() == R.id.diaPositiveBtn) {
					String albumName = albumNameEdit.getText().toString().trim();
					if (albumName.length() == 0) {
						Toast.makeText(context, "相册名字不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					model.setName(albumName);
					albumDB.updateAlbum(model);
					notifyDataSetChanged();
					new SynchronizationUtil((CommonApplication) context.getApplication()).synchronization(null);
				}
				try {
					dia.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	/**
	 * Pressing starts a scale animation. Moving keeps it running, and any other action clears it.
	 * Returning false lets the click and long-click listeners still receive the touch.
	 */
	class ItemTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.my_scale_action));
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				v.clearAnimation();
				v.postInvalidate();
				break;
			}
			return false;
		}
		
	}
	
	/**
	 * The row's ViewHolder comes from the row tag, and its position comes from the selection
	 * view's tag. Because location is an Integer, remove takes out that value rather than the
	 * element at that index. Deselecting any row while everything is selected resets the toggle to
	 * select-all.
	 */
	class ListItemSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			View selectView = viewHolder.selectView;
			Integer location = (Integer) selectView.getTag();
			if (selectIdList.contains(location)) {
				selectView.setBackgroundResource(R.drawable.photo_frame_choice_selector);
				if (isSelectAll) {
					selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selectall_btn_selector, 0, 0);
					selectCancelAllView.setText(R.string.seclect_all);
					isSelectAll = false;
				}
				selectIdList.remove(location);
			} else {
				selectView.setBackgroundResource(R.drawable.photo_frame_choiced_selector);
				selectIdList.add(location);
			}
			updateSelectItemCountView();
		}
		
	}
	
	class SelectCancelAllListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The stored flag, not the selection size, decides which action runs.
			if (isSelectAll) {
				cancelAllItem();
			} else {
				selectAllItem();
			}
		}
		
	}
	
	/**
	 * Browse rows fill backgroundView and set opBtn to null. Manage rows fill selectView, content
	 * and opBtn instead.
	 */
	class ViewHolder {
		View itemView;
		View backgroundView;
		MyImageView imageView;
		TextView title;
		TextView content;
		View opBtn;
		View selectView;
	}

}
