/*
 * Backs the photo grid with a list of PhotoModel and two item modes. In browse mode, a tap opens
 * the image viewer and a long press opens a see/delete popup. In manage mode, a tap on the frame
 * toggles that item's position in selectIdList. The selection is kept as positions in dataList, so
 * callers clear it whenever the list is replaced. A select-all button is found and wired the first
 * time manage mode is turned on, and isSelectAll is kept in step with that button's icon and text.
 * Deleting removes models from dataList, deletes them through DataPhotoDB, and runs a sync.
 */
package com.zenmenia.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.listener.ViewScaleTouchListener;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.view.MyImageView;
import com.melleno.component.activity.ActivityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoGirdAdapter extends BaseAdapter{
	
	/**
	 * Stays null until manage mode is first entered. Every path that changes its icon or text runs
	 * only after that point.
	 */
	private TextView selectCancelAllView;
	
	/**
	 * setDataList stores the caller's list itself, so removals made here also show up in the
	 * caller's list.
	 */
	private List<PhotoModel> dataList=new ArrayList<>();
	
	/**
	 * Positions into dataList, kept in click order and unsorted; delete sorts them first.
	 */
	private List<Integer> selectIdList=new ArrayList<>();
	
	private boolean isManage;
	
	private BitmapUtil bitmapUtil;
	
	private Context context;
	/**
	 * Pixel size from a dimension resource, passed to loadBitmap for every cell. The cast
	 * truncates the float.
	 */
	private int photoSize;
	
	private SeeImageListener seeImageListener;
	private ListItemSelectListener selectListener;
	private ViewScaleTouchListener itemTouchListener;
	
	private DataPhotoDB photoDB;
	
	private String cropFilePath;
	
	/**
	 * Becomes true only in selectAllItem. Deselecting any item or clearing the selection sets it
	 * back to false.
	 */
	private boolean isSelectAll;
	
	/**
	 * Only plusSearchCount changes it, by pre-increment, so the first call returns 1.
	 */
	private int searchCount;
	private int itemSquareSideLength;
	
	
	public PhotoGirdAdapter(Context context) {
		
		this.context=context;
		bitmapUtil=new BitmapUtil(context);
		seeImageListener=new SeeImageListener();
		selectListener =new ListItemSelectListener();
		itemTouchListener=new ViewScaleTouchListener(context);
		
		photoDB=new DataPhotoDB(context);
		
		photoSize=(int) context.getResources().getDimension(R.dimen.dimen_grid_photo_size);
	}
	
	public void changeManagePattern(boolean isManage){
		changeManagePattern(isManage, null);
	}
	
	/**
	 * With a parentView, the button is searched inside that view. Otherwise context is cast to
	 * Activity and searched in its window. The lookup and wiring happen only on the first entry
	 * into manage mode.
	 */
	public void changeManagePattern(boolean isManage, View parentView){
		this.isManage=isManage;
		if(isManage && selectCancelAllView==null){
			if(parentView!=null){
				selectCancelAllView=(TextView) parentView.findViewById(R.id.selecAllPhotoBtn);
			}else{
				selectCancelAllView=(TextView) ((Activity)context).findViewById(R.id.selecAllPhotoBtn);
			}
			selectCancelAllView.setOnClickListener(new SelectCancelAllListener());
		}
		// Redraws so that getView switches to the binding for the new mode.
		notifyDataSetChanged();
	}
	
	public String getCropFilePath(){
		return cropFilePath;
	}
	
	public void setDataList(List<PhotoModel> dataList){
		this.dataList=dataList;
	}
	
	public List<PhotoModel> getDataList(){
		return dataList;
	}
	
	public List<Integer> getSelectIdList(){
		return selectIdList;
	}
	
	/**
	 * Fills the selection with every position. For example, 3 photos give [0, 1, 2].
	 */
	private void selectAllItem() {
		selectIdList.clear();
		for (int i = 0; i < getCount(); i++) {
			selectIdList.add(i);
		}
		notifyDataSetChanged();
		isSelectAll=true;
		
		// Switches the button to its cancel-all icon and text.
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancelall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.cancel_all);
		
		updateSelectItemCountView();
	}
	
	private void cancelAllItem() {
		clearSelectData();
		notifyDataSetChanged();
		isSelectAll=false;
		
		selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selectall_btn_selector, 0, 0);
		selectCancelAllView.setText(R.string.seclect_all);
		
		updateSelectItemCountView();
	}
	
	/**
	 * Called after every selection change; the body is empty.
	 */
	private void updateSelectItemCountView(){
	}
	
	/**
	 * Does not redraw, so callers must notify the adapter to refresh the frames.
	 */
	public void clearSelectData(){
		selectIdList.clear();
		if(isSelectAll){
			// 选择被清空时全选状态与按钮一并复位
			isSelectAll=false;
			selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selectall_btn_selector, 0, 0);
			selectCancelAllView.setText(R.string.seclect_all);
		}
	}
	
	public int plusSearchCount(){
		return ++searchCount;
	}
	
	public int getSearchFlag(){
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both modes inflate the same layout and ViewHolder. This lets a view created in one mode
		// be rebound in the other.
		if(convertView != null){
			if(isManage){
				populate_Manage(convertView, position);
			}else{
				populate(convertView, position);
			}
		}else{
			if(isManage){
				convertView = getViewByLocation_Manage(position);
			}else{
				convertView = getViewByLocation(position);
			}
		}
		return convertView;
	}
	
	private View getViewByLocation(int position){
		ViewHolder viewHolder = new ViewHolder();
		View listItem =LayoutInflater.from(context).inflate(R.layout.photo_gird_item, null);
		viewHolder.imageView=(MyImageView) listItem.findViewById(R.id.custListItemPic);
		
		viewHolder.selectView=listItem.findViewById(R.id.photoFrame);
		
		listItem.setTag(viewHolder);
		
		populate(listItem, position);
		return listItem;
	}
	
	private void populate(View view, final int location){
		final ViewHolder viewHolder=(ViewHolder) view.getTag();
		final PhotoModel model=dataList.get(location);
		
		view.setOnTouchListener(itemTouchListener);
		// The long press shows a popup anchored to the item. Its delete button carries this
		// position, so that DeletePhotoListener removes only this photo.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				View popView=((Activity)context).getLayoutInflater().inflate(R.layout.choice_photo_edit, null);
				View seeBtn=popView.findViewById(R.id.choiceSeeBtn);
				TextView deleteBtn = (TextView) popView.findViewById(R.id.choiceDeleteBtn);
				PopupWindow pop = ((ActivityBase)context).showPopWindowAsDropDown(popView, v);
				seeBtn.setTag(model.getPath());
				seeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ActivityBase)context).dismissPopWindow();
						CommonMethod.showImg(context, v.getTag().toString(), dataList);
					}
				});
				deleteBtn.setText("删除");
				deleteBtn.setTag(location);
				deleteBtn.setOnClickListener(new DeletePhotoListener(pop));
				return true;
			}
		});
		
		view.setOnClickListener(seeImageListener);
		
		// In browse mode the frame's tag holds the path, which SeeImageListener reads.
		// populate_Manage overwrites it with the position.
		viewHolder.selectView.setTag(model.getPath());
		viewHolder.selectView.setBackgroundResource(R.drawable.photo_frame);
		// setOnClickListener in manage mode makes the frame clickable. Turning that off here lets
		// taps reach the item's own click listener.
		viewHolder.selectView.setClickable(false);
		
		bitmapUtil.loadBitmap(viewHolder.imageView, model, photoSize);
	}
	
	private View getViewByLocation_Manage(int position){
		ViewHolder viewHolder = new ViewHolder();
		View listItem =LayoutInflater.from(context).inflate(R.layout.photo_gird_item, null);
		viewHolder.imageView=(MyImageView) listItem.findViewById(R.id.custListItemPic);
		
		viewHolder.selectView=listItem.findViewById(R.id.photoFrame);
		
		listItem.setTag(viewHolder);
		
		populate_Manage(listItem, position);
		return listItem;
	}
	
	private void populate_Manage(View view, final int location){
		ViewHolder viewHolder=(ViewHolder) view.getTag();
		PhotoModel model=dataList.get(location);
		if(viewHolder.selectView!=null){
			// The tag holds the position, which ListItemSelectListener reads back. The background
			// shows whether that position is selected.
			viewHolder.selectView.setTag(location);
			if(selectIdList.contains(location)){
				viewHolder.selectView.setBackgroundResource(R.drawable.photo_frame_choiced_selector);
			}else{
				viewHolder.selectView.setBackgroundResource(R.drawable.photo_frame_choice_selector);
			}
		}
		viewHolder.selectView.setOnClickListener(selectListener);
		
		bitmapUtil.loadBitmap(viewHolder.imageView, model, photoSize);
	}
	
	class SelectCancelAllListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(isSelectAll){
				cancelAllItem();
			}else{
				selectAllItem();
			}
		}
	}
	
	class SeeImageListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Relies on the path tag that populate set on the frame, so it is meaningful only for
			// views bound in browse mode.
			CommonMethod.showImg(context, ((ViewHolder)v.getTag()).selectView.getTag().toString(), dataList);
		}
	}
	
	class ListItemSelectListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int location =(Integer) v.getTag();
			if(selectIdList.contains(location)){
				//previously selected. now cancel select
				v.setBackgroundResource(R.drawable.photo_frame_choice_selector);
				if(isSelectAll){
					//cancel all
					selectCancelAllView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selectall_btn_selector, 0, 0);
					selectCancelAllView.setText(R.string.seclect_all);
					isSelectAll=false;
				}
				// The cast calls remove(Object) rather than remove(int). For example, location 2
				// removes the value 2, not the third entry.
				selectIdList.remove((Integer)location);
			}else{
				//do select
				v.setBackgroundResource(R.drawable.photo_frame_choiced_selector);
				selectIdList.add(location);
			}
			updateSelectItemCountView();
		}
	}
	
	class DeletePhotoListener implements View.OnClickListener{
		private PopupWindow popupWindow;
		/**
		 * Set only through the popup path. When it stays null, the whole selection is deleted.
		 */
		private Integer deleteId;
		
		public DeletePhotoListener(){
			this(null);
		}
		
		public DeletePhotoListener(PopupWindow popupWindow){
			this.popupWindow=popupWindow;
		}
		
		@Override
		public void onClick(View v) {
			if(popupWindow!=null){
				popupWindow.dismiss();
				// The position that the long-press popup put on its delete button.
				deleteId=(Integer) v.getTag();
			}else{
				// The bottom-bar path requires at least one selected photo.
				if(getSelectIdList().size()==0){
					Toast.makeText(context, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
					return ;
				}
			}
			final Dialog dia = new Dialog(context, R.style.simple_dia);
			View diaBackView = LayoutInflater.from(context).inflate(R.layout.dia_back, null);
			((TextView)diaBackView.findViewById(R.id.diaTitle)).setText("确定删除图片？");
			diaBackView.findViewById(R.id.diaEdit).setVisibility(View.GONE);
			diaBackView.findViewById(R.id.diaPositiveBtn).setOnClickListener(new DiaBtnClickListener(dia));
			diaBackView.findViewById(R.id.diaNegativeBtn).setOnClickListener(new DiaBtnClickListener(dia));
		
			dia.setContentView(diaBackView);
		    dia.show();
		}
		
		class DiaBtnClickListener implements View.OnClickListener{

			private Dialog dia;
			
			public DiaBtnClickListener(Dialog dia){
				this.dia=dia;
			}
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.diaPositiveBtn){
					List<Integer> sList = new ArrayList<>();
					if(deleteId!=null){
						sList.add(deleteId);
					}else{
						// This is the adapter's own list, so the sort below reorders the selection
						// in place.
						sList = getSelectIdList();
					}
					// Sorted ascending first. For example, [4, 1] becomes [1, 4]; position 4 is
					// removed, then 1, and models holds item 1 then item 4.
					Collections.sort(sList);
					PhotoModel [] models=new PhotoModel[sList.size()];
					// remove from the highest position down so earlier indices stay valid
					for (int i = sList.size()-1; i >= 0; i--) {
						models[i]=dataList.remove(sList.get(i).intValue());
					}
					
					photoDB.deletePhoto(models);
					
					// Positions have shifted after the removals, so the selection is cleared.
					clearSelectData();
					notifyDataSetChanged();
					
					new SynchronizationUtil((CommonApplication)context.getApplicationContext()).synchronization(null);
				}
				try{
					// Reached for both buttons; the negative button only closes the dialog.
					dia.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only imageView and selectView are assigned in this adapter.
	 */
	class ViewHolder{
		View backgroundView;
		TextView content;
		MyImageView imageView;
		View itemView;
		View opBtn;
		View selectView;
		TextView title;
	}
}
