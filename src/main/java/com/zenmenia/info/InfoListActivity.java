package com.zenmenia.info;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zenmenia.R;
import com.zenmenia.common.CommonActivityBroadcast;
import com.zenmenia.model.InfoModel;
import com.zenmenia.sqlite.DataMessageDB;
import com.zenmenia.view.MyListView;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoListActivity extends CommonActivityBroadcast {

	
	private InfoAdapter adapter;
	private MyListView listView;
	private String endDateStr;
	private List<InfoModel> infoList = new ArrayList<InfoModel>();
	private DataMessageDB dataMessageDB;
	private int msgFlag;
	
	public static final String Message_List_Refresh_Action = "Message_List_Refresh_Action";
	
	@Override
	protected void onCreate(View contentView) {
		
		msgFlag = getIntent().getIntExtra("msgFlag", 0);
		
		adapter = new InfoAdapter(this);
		dataMessageDB = new DataMessageDB(this);
		
		listView = (MyListView)contentView.findViewById(R.id.infoList);
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new ItemClickListener());
		adapter.setReplyClickListener(new ReplyClickListener());
		adapter.setItemLongClickListener(null);
		
		//下拉刷新及加载更多daya
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// The end date is read back from the title text, so the query follows whatever
				// date the title shows.
				valueChanged(0, titleText.getText().toString());
			}

			public void onLoadMore() {
				getDataListAndUpdateView(endDateStr, adapter.getCount(), 0);
			}
		});
		// This runs only after the adapter and listeners are set, so the first load has somewhere
		// to render.
		listView.performRefresh();
		
		if (msgFlag == 1) {
			setLeftBtnVisible(1);
		} else {
			setRightBtnGone();
		}
	}


	@Override
	protected View contentView() {
		return LayoutInflater.from(this).inflate(R.layout.info_common, null);
	}
	

	protected void valueChanged(int num, String valueStr) {
		 Calendar calendar = Calendar.getInstance();
		 // Calendar months are zero-based, so this fallback is 1 February 2099. It stays in place
		 // whenever the title cannot be parsed, such as the prompt text.
		 calendar.set(2099, 1, 1);
		 try {
			 // One day is added so records on the chosen end date itself are included.
			 calendar = DateUtil.getCalendarByStr(valueStr, 2);
			 calendar.add(Calendar.DAY_OF_MONTH, 1);
		} catch (Exception e) {}
		 endDateStr = DateUtil.getDateStr(calendar);
		 getDataListAndUpdateView(endDateStr,0,0);
	}

	private boolean isFirst = true;
	protected void setTitle(Calendar calendar) {
		// The first title update shows a prompt instead of a date.
		if (isFirst) {
			isFirst = false;
			titleText.setText("请设置截止日期");
		} else {
			super.setTitle(calendar);
		}
	}
	
	protected List<String> getActionList() {
		List<String> actionList = super.getActionList();
		actionList.add(Message_List_Refresh_Action);
		return actionList;
	}

	@Override
	protected void updateByBroadcast(String actionStr) {
		// This reloads from the start with as many rows as are shown now, so a broadcast refresh
		// keeps the loaded length.
		getDataListAndUpdateView(endDateStr,0, adapter.getCount());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	public void replyCommonClick(View v){
		startActivity(new Intent().setClass(this, MessageAddActivity.class));
	}
	
	public void leftCommonClick(View v) {
		Intent i = new Intent().setClass(this, MessageAddActivity.class);
		i.putExtra("camera", "camera");
		startActivity(i);
	}
	
	/**
	 * 查询数据库记录并更新到界面上
	 */
	public void getDataListAndUpdateView(String endDateStr, int beginAt, int loadSize) {
		
		// Offset 0 means a new query, so old rows are cleared before appending.
		if (beginAt == 0) {
			clearListView();
		}
		
		dataMessageDB.size(loadSize).beginAt(beginAt);
		
		long start = System.currentTimeMillis();
		
		List<InfoModel> iList = dataMessageDB.getInfoModellListByTime(endDateStr, msgFlag);
		
		System.out.println(System.currentTimeMillis()- start);
		
		// Rows are appended, so holder.location indexes into this list in the click handlers.
		infoList.addAll(iList);
		adapter.setDataList(infoList);
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete(beginAt, loadSize);
		contentView.findViewById(R.id.emptyTipView).
			setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void clearListView() {
		adapter.clearData();
		adapter.notifyDataSetChanged();
	}
	
	class ItemClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(InfoListActivity.this, ReplyActivity.class);
			InfoAdapter.ViewHolder holder = (InfoAdapter.ViewHolder) v.getTag();
			// The unread badge is hidden at once, before the reply screen opens.
			holder.unreadNum.setVisibility(View.GONE);
			InfoModel model = infoList.get(holder.location);
			intent.putExtra("infoModel", model);
			startActivity(intent);
		}
	}

	class ReplyClickListener implements View.OnClickListener {

		public void onClick(View v) {
			InfoAdapter.ViewHolder holder = (InfoAdapter.ViewHolder) v.getTag();
			InfoModel model = infoList.get(holder.location);
			ReplyActivity.replyByInfoModel(
					InfoListActivity.this, model);
		}
	}
}
