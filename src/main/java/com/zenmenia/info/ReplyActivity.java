/*
 * Shows one InfoModel as a list header, with its title, content, time, poster photo and an
 * optional photo grid, and lists its comments from DataCommentDB below. onCreate resolves the
 * model first, from an intent extra or from a local table chosen by linkType, and finishes when
 * none is found, because every later step reads it. The menu item replies to the model itself, and
 * a comment's reply button replies to that comment in reply-comment mode. Both open
 * MessageAddActivity. onNewIntent reloads the comments, and onDestroy passes refreshAction and the
 * model's linkType to CommonMethod.updateDataListByActionOrType.
 */
package com.zenmenia.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.menuitem.MenuItemMYMsgComment;
import com.zenmenia.model.ActivityModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.LessonModel;
import com.zenmenia.model.MenuModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.plan_status.ActTestActivity;
import com.zenmenia.plan_status.ActivityActivity;
import com.zenmenia.plan_status.HomeworkActivity;
import com.zenmenia.plan_status.LessonActivity;
import com.zenmenia.plan_status.MenuActivity;
import com.zenmenia.plan_status.NoticeActivity;
import com.zenmenia.plan_status.ObserveActivity;
import com.zenmenia.plan_status.RemindActivity;
import com.zenmenia.plan_status.StatusActivity;
import com.zenmenia.sqlite.DataActTestDB;
import com.zenmenia.sqlite.DataActivityDB;
import com.zenmenia.sqlite.DataCommentDB;
import com.zenmenia.sqlite.DataHomeworkDB;
import com.zenmenia.sqlite.DataLessonDB;
import com.zenmenia.sqlite.DataMenuDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.zenmenia.sqlite.DataObserveDB;
import com.zenmenia.sqlite.DataRemindDB;
import com.zenmenia.sqlite.DataStatusDB;
import com.zenmenia.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BaseActionBarActivity
{
	private final int REPLY_LENGTH_MAX=200;
	private DataCommentDB commentDB;
	private TextView replyItemNumTxt;
	private InfoModel model;
	private List<InfoModel> infoList = new ArrayList<InfoModel>();
	private InfoAdapter adapter;
	private ListView listView;
	private String refreshAction;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item is added with replymenuid as its ID so onOptionsItemSelected can recognise it.
		// The group is 11 and the order 1.
		MenuItemMYMsgComment myMsgCommentMenu = new MenuItemMYMsgComment(this,replymenuid);
		menu.add(11, myMsgCommentMenu.menuID, 1, myMsgCommentMenu.title).setIcon(myMsgCommentMenu.iconID)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	private final int replymenuid = 12121;
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Replies to the shown model, not to a comment. The event still goes on to super
		// afterwards.
		if(replymenuid == item.getItemId())
		{
			replyByInfoModel(this,model);
	
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run first, because every later step reads model. An unknown linkType leaves
		// model null, and then there is nothing to show, so the screen closes.
		initInfoModel();
		if(null == model){
			finish();
			return;
		}
		this.setContentView(R.layout.reply_common);
		this.setTitle("回复列表");
		View headView=LayoutInflater.from(this).inflate(R.layout.reply_common_title, null);
		initListView(headView);
		initItemView(headView);
		commentDB = new DataCommentDB(this);
		getDataListAndUpdateView();
		initHorizontalGridView(headView);
		// Read last because only onDestroy uses it.
		refreshAction=getIntent().getStringExtra("refreshAction");
		
	}
	@Override
	protected void onDestroy()
	{
		// model is null when onCreate finished early, so the refresh is skipped then.
		if(null != model)
			CommonMethod.updateDataListByActionOrType(this,refreshAction,model.linkType);
		super.onDestroy();
	}
	/**
	 * Uses the serialized model from the intent when there is one. Otherwise it rebuilds the model
	 * from the local table chosen by linkType, with linkId as the key. "message", "info" and
	 * "notice" read the message table.
	 */
	private void initInfoModel(){
		 model=(InfoModel) getIntent().getSerializableExtra("infoModel");
		if(null ==model)
		{
			String linkId=getIntent().getStringExtra("linkId");
			String linkType=getIntent().getStringExtra("linkType");
			// A null or unknown linkType matches no branch, because equals is called on the
			// literals, and model stays null. The homework, acttest and observe branches query
			// with an IN clause over the single linkId and take row 0, so that query must match at
			// least one row.
			if("message".equals(linkType) || "info".equals(linkType)){
				//信息 留言
				model=new DataMessageDB(this).getInfoModel(linkId);
			}
			else if("lesson".equals(linkType)){
				//课程表
				LessonModel lModel=new DataLessonDB(this).getLesson(linkId);
				model=LessonActivity.generateInfo(lModel);
			}
			else if("report".equals(linkType)){
				//状态表
				StatusModel sModel=new DataStatusDB(this).getStatus(linkId);
				model=StatusActivity.generateInfo(sModel);
			}
			else if("menu".equals(linkType)){
				//食谱
				MenuModel mModel=new DataMenuDB(this).getMenu_only(linkId);
				model=MenuActivity.generateInfo(mModel);
			}
			else if("activity".equals(linkType)){
				//活动
				ActivityModel aModel=new DataActivityDB(this).getActivity(linkId);
				model=ActivityActivity.generateInfo(aModel);
			}
			else if("remind".equals(linkType)){
				//备忘录
				RemindModel rModel=new DataRemindDB(this).getRemind_only(linkId);
				model=RemindActivity.generateInfo(rModel);
			}
			else if("notice".equals(linkType)){
				//告知
				model=NoticeActivity.infoModelToReply(new DataMessageDB(this).getInfoModel(linkId));
			}
			else if("homework".equals(linkType)){
				//作业
				model=HomeworkActivity.generateInfo(new DataHomeworkDB(this).getHomeWork_only("homeworkId in"+CommonMethod.buildInSql(new String[]{linkId})).get(0));
			}
			else if("acttest".equals(linkType)){
				//阶段测评
				model=ActTestActivity.generateInfo(new DataActTestDB(this).getActtest_only("acttestid in"+CommonMethod.buildInSql(new String[]{linkId})).get(0));
			}
			else if("observe".equals(linkType)){
				//观察记录
				model=ObserveActivity.generateInfo(new DataObserveDB(this).getObserveModelList_only("objuid in"+CommonMethod.buildInSql(new String[]{linkId})).get(0));
			}
		}
	}
	private void initHorizontalGridView(View headView){
		// The grid is only shown and filled when the model has photos; otherwise it is left as the
		// layout defines it.
		if(null != model.photoList && !model.photoList.isEmpty()){
			
			GridView horizontalGridView=(GridView) headView.findViewById(R.id.photoGrid);
			horizontalGridView.setVisibility(View.VISIBLE);
			PhotoMsgGridAdapter gridAdapter=new PhotoMsgGridAdapter(this);
			horizontalGridView.setAdapter(gridAdapter);
			gridAdapter.setDataList(model.photoList);
		}
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent is neither stored nor read. Only the comment list for the current model
		// is reloaded.
		getDataListAndUpdateView();
	}
	private void initItemView(View headView)
	{
		TextView textView=(TextView) headView.findViewById(R.id.reply_item_title);
		textView.setText(model.getTitle((CommonApplication) this.getApplication()));
		textView=(TextView) headView.findViewById(R.id.reply_item_tip);
		textView.setText("");
		textView=(TextView) headView.findViewById(R.id.reply_item_conent);
		textView.setText(model.getContentHasSmiley(ReplyActivity.this));
		// Kept as a field because updateListView writes the comment count into it. That is why
		// initItemView must run before getDataListAndUpdateView in onCreate.
		replyItemNumTxt=(TextView) headView.findViewById(R.id.reply_item_num);
		textView=(TextView) headView.findViewById(R.id.reply_item_time);
		textView.setText(model.time);
		// The poster's ID is what selects the head photo.
		String headPhotoId=model.posterId;
		int photoSize = (int) getResources().getDimension(
				R.dimen.dimen_info_list_icon);
		BitmapUtil util=new BitmapUtil(this);
		util.loadBitmapByHeadPhoto(headPhotoId, (MyImageView) headView
				.findViewById(R.id.reply_item_pic),photoSize);
	}

private void initListView(View headView)
{
	
	adapter = new InfoAdapter(this);
	listView = (ListView) findViewById(R.id.infoList);
	// Older Android versions only accept header views added before setAdapter, so this order
	// matters.
	listView.addHeaderView(headView);
	listView.setAdapter(adapter);
	// infoList is later cleared and refilled in place, never replaced, so this one list object
	// stays the one handed over here.
	adapter.setDataList(infoList);
	adapter.setItemClickListener(null);
	adapter.setReplyClickListener(new ReplyClickListener());
	adapter.setItemLongClickListener(null);
}

	public void getDataListAndUpdateView()
	{
		clearListView();
		infoList.clear();
		// Comments are looked up by the model's id.
		List<InfoModel> dataList = commentDB.getCommentListAndUpdateReadStateByLinkid(model.id);
		infoList.addAll(dataList);
		updateListView();
	}

	private void updateListView()
	{
		adapter.notifyDataSetChanged();
		// Counts only the rows in infoList, not the header. For example, 3 comments give
		// "消息已被评论3次".
		replyItemNumTxt.setText("消息已被评论" + infoList.size() + "次");
	}
	private void clearListView()
	{
		adapter.clearData();
		adapter.notifyDataSetChanged();
	}
	public static void replyByInfoModel(Activity activity,InfoModel model){
		replyByInfoModel(activity,model,false);
	}
	/**
	 * Both overloads put the model under "infoModel". The flag is true only when the target is a
	 * comment, as in ReplyClickListener.
	 */
	public static void replyByInfoModel(Activity activity,InfoModel model,boolean isReplyCommentMode){
		Intent intent=new Intent();
		intent.setClass(activity, MessageAddActivity.class);
		intent.putExtra("infoModel", model);
		intent.putExtra("isReplyCommentMode", isReplyCommentMode);
		activity.startActivity(intent);
	}
	class ReplyClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The clicked view's tag must be an InfoAdapter.ViewHolder whose location indexes
			// infoList. The comment at that index becomes the reply target.
			InfoAdapter.ViewHolder holder = (InfoAdapter.ViewHolder) v.getTag();
			InfoModel replyModel=infoList.get(holder.location);
			replyByInfoModel(ReplyActivity.this,replyModel,true);
		}
		
	}

}
