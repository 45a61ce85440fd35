/*
 * Fills a grid with one image cell per PhotoModel, and loads each image through BitmapUtil at a
 * fixed pixel size read from a dimension resource. setDataList swaps in the list and builds one
 * click listener from all photo paths, which every cell shares. getView inflates a new cell in
 * getViewByLocation or re-binds a recycled one in populate, and both paths end in populate.
 */
package com.zenmenia.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmenia.R;
import com.zenmenia.common.listener.SeeImageListener;
import com.zenmenia.common.listener.ViewScaleTouchListener;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.view.MyImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoMsgGridAdapter extends BaseAdapter
{
	/**
	 * Starts empty, so getCount returns 0 until setDataList is called.
	 */
	protected List<PhotoModel> dataList = new ArrayList<PhotoModel>();
	private Context context;
	protected View.OnClickListener clickListener;
	protected int photoSize;
	protected BitmapUtil bitmapUtil;
	private View.OnLongClickListener itemLongClickListener;
	public static HashSet<String> downImgRecord=new HashSet<String>();
	
	private ViewScaleTouchListener scaleTouchListener;

	public PhotoMsgGridAdapter(Context context)
	{
		this.context = context;
		scaleTouchListener= new ViewScaleTouchListener(context);
		bitmapUtil = new BitmapUtil(context);
		photoSize = (int) context
				.getResources().getDimension(R.dimen.dimen_add_photo_width_height);
		
	}

	/**
	 * Keeps the caller's list and builds one SeeImageListener over all paths in list order. Cells
	 * bound before the first call get a null click listener.
	 */
	public void setDataList(List<PhotoModel> dataList)
	{
		this.dataList = dataList;
		
		ArrayList<String> imgList=new ArrayList<String>();
		for(PhotoModel photoModel:dataList)
		{
			imgList.add(photoModel.getPath());
		}
		
		clickListener=new SeeImageListener(context, null,imgList);
	}

	public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener)
	{
		this.itemLongClickListener = itemLongClickListener;
	}

	public List<PhotoModel> getDataList()
	{
		return dataList;
	}
	
	public int getCount()
	{
		return dataList.size();
	}

	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A recycled cell already carries its ViewHolder tag, so it only needs re-binding. A null
	 * convertView is inflated and bound.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			populate(convertView,position);
		} else
		{
			convertView= getViewByLocation(position);		
		}
		
		return convertView;
	}
	
	protected View getViewByLocation(int position)
	{
		
		View convertView=null;
	
			// Each new cell hides its delete button and stores its holder as the tag. It also
			// shares the single scaleTouchListener created in the constructor.
			ViewHolder viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_gird_item2, null);
			viewHolder.imageView = (MyImageView) convertView
					.findViewById(R.id.grid_imageView);
			viewHolder.opBtn = convertView.findViewById(R.id.deleteBtn);
			viewHolder.opBtn.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
			viewHolder.imageView.setOnTouchListener(scaleTouchListener);
			
			populate(convertView,position);
		
		return convertView;
	}
	
	protected void populate(View rowView, int position)
	{		
		// Reads the holder from the tag, so rowView must have been built by getViewByLocation.
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		final PhotoModel photoModel = dataList.get(position);
		viewHolder.imageView.setOnClickListener(clickListener);
		viewHolder.imageView.setOnLongClickListener(itemLongClickListener);
		// The image's tag carries its PhotoModel and the button's tag its position, so a listener
		// can find the item from the view it receives.
		viewHolder.imageView.setTag(photoModel);
		viewHolder.opBtn.setTag(position);
		bitmapUtil.loadBitmap(viewHolder.imageView, photoModel, photoSize);
		
	}

	public class ViewHolder
	{
		public MyImageView imageView;
		View itemView;
		View opBtn;
	}
}
