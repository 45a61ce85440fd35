package com.zenmenia.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息/评论列表 adapter<br/>
 * 每行：发送人头像、标题（发送人，回复评论时加“回复 某人”）、含表情的内容、图片、时间、回复按钮、未读数<br/>
 * 行和回复按钮的tag都是该行的ViewHolder，location为数据list中的下标
 */
public class InfoAdapter extends BaseAdapter {
	private Context context;
	private CommonApplication application;
	private List<InfoModel> dataList = new ArrayList<InfoModel>();
	private View.OnClickListener itemClickListener;
	private View.OnClickListener replyClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private BitmapUtil bitmapUtil;
	private int photoSize;
	/**
	 * 已读出的未读数（读出时未读记录即被删除），按信息id保存，行重绘时照样显示，点开该行后才清除
	 */
	private Map<String, Integer> unreadMap = new HashMap<String, Integer>();
	/** 行点击：先清除该行保存的未读数，再交给外部的行点击 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			unreadMap.remove(dataList.get(viewHolder.location).getId());
			if (itemClickListener != null)
				itemClickListener.onClick(v);
		}
	};

	public InfoAdapter(Context context) {
		this.context = context;
		application = (CommonApplication) context.getApplicationContext();
		bitmapUtil = new BitmapUtil(context);
		photoSize = (int) context.getResources().getDimension(R.dimen.dimen_info_list_icon);
	}

	/**
	 * 直接持有调用者的list（不复制），clearData会清空调用者的list
	 */
	public void setDataList(List<InfoModel> dataList) {
		this.dataList = dataList;
	}

	public void clearData() {
		if (dataList != null)
			dataList.clear();
	}

	/** 行点击，null则行不可点击 */
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/** 回复按钮点击，null则隐藏回复按钮 */
	public void setReplyClickListener(View.OnClickListener listener) {
		replyClickListener = listener;
	}

	/** 行长按，可为null */
	public void setItemLongClickListener(View.OnLongClickListener listener) {
		itemLongClickListener = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
		if (convertView == null) {
			convertView = getViewByLocation();
		}
		populate(convertView, position);
		return convertView;
	}

	/** 新建一行，并设置监听（监听在每次填充时重新设置，复用的行也跟随当前的监听） */
	private View getViewByLocation() {
		View listItem = LayoutInflater.from(context).inflate(R.layout.info_list_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headPic = (MyImageView) listItem.findViewById(R.id.info_item_pic);
		viewHolder.unreadNum = listItem.findViewById(R.id.info_item_unread);
		viewHolder.titleTxt = (TextView) listItem.findViewById(R.id.info_item_title);
		viewHolder.contentTxt = (TextView) listItem.findViewById(R.id.info_item_content);
		viewHolder.timeTxt = (TextView) listItem.findViewById(R.id.info_item_time);
		viewHolder.replyBtn = (TextView) listItem.findViewById(R.id.info_item_reply);
		viewHolder.photoGrid = (GridView) listItem.findViewById(R.id.photoGrid);
		viewHolder.photoGrid.setAdapter(new PhotoMsgGridAdapter(context));
		listItem.setTag(viewHolder);
		viewHolder.replyBtn.setTag(viewHolder);
		return listItem;
	}

	private void populate(View view, int location) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.location = location;
		InfoModel model = dataList.get(location);

		viewHolder.titleTxt.setText(model.getItemTitle(application));
		viewHolder.contentTxt.setText(model.content == null ? "" : model.getContentHasSmiley(context));
		viewHolder.timeTxt.setText(model.time);
		bitmapUtil.loadBitmapByHeadPhoto(model.posterId, viewHolder.headPic, photoSize);

		// 未读数：已读出过的沿用（未读记录在后台删除，不再重读），否则读出并保存；为0则隐藏
		Integer savedNum = unreadMap.get(model.getId());
		int unreadNum = savedNum != null ? savedNum : application.getUnreadCountById(model.getId());
		if (savedNum == null && unreadNum != 0)
			unreadMap.put(model.getId(), unreadNum);
		if (unreadNum == 0) {
			viewHolder.unreadNum.setVisibility(View.GONE);
		} else {
			viewHolder.unreadNum.setVisibility(View.VISIBLE);
			((TextView) viewHolder.unreadNum).setText("" + unreadNum);
		}

		// 消息行显示评论数，评论行显示“回复”
		if (replyClickListener == null) {
			viewHolder.replyBtn.setVisibility(View.GONE);
		} else {
			viewHolder.replyBtn.setVisibility(View.VISIBLE);
			viewHolder.replyBtn.setText(model.num == null || model.num.length() == 0 ? "回复" : "评论(" + model.num + ")");
		}
		viewHolder.replyBtn.setOnClickListener(replyClickListener);

		view.setOnClickListener(itemClickListener == null ? null : rowClickListener);
		view.setClickable(itemClickListener != null);
		view.setOnLongClickListener(itemLongClickListener);
		view.setLongClickable(itemLongClickListener != null);

		List<PhotoModel> photoList = model.getPhotoList();
		if (photoList != null && !photoList.isEmpty()) {
			viewHolder.photoGrid.setVisibility(View.VISIBLE);
			PhotoMsgGridAdapter adapter = (PhotoMsgGridAdapter) viewHolder.photoGrid.getAdapter();
			adapter.setDataList(photoList);
			adapter.notifyDataSetChanged();
		} else {
			viewHolder.photoGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * 行视图及回复按钮的tag
	 */
	public class ViewHolder {
		/** 该行在数据list中的下标 */
		public int location;
		/** 未读数提示 */
		public View unreadNum;
		MyImageView headPic;
		TextView titleTxt;
		TextView contentTxt;
		TextView timeTxt;
		TextView replyBtn;
		GridView photoGrid;
	}
}
