/*
 * Lists notices from DataMessageDB in a tabbed list, with one tab per notice type, and opens
 * either a notice's detail page or a reply to it. Selecting a tab stores the chosen type in
 * currNoticeType and calls refreshData. The inherited list code then calls getDataList, which
 * turns that type's id into the query filter. A row click opens NoticeInfoActivity with the row's
 * InfoModel. The reply button on photo rows goes through infoModelToReply, which
 * NoticeInfoActivity also uses.
 */
package com.zenmenia.plan_status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.zenmenia.component.tableitem.TableItemPhotoBigInfo;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.OnTableItemClickBaseResult;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemAdapter;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.view.TableItemView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends ListTableAndPhotoActivity {
	public static final String Notice_List_Refresh_Action="Notice_List_Refresh_Action";
	private DataMessageDB infoDB;
	private List<ChoiceModelInterface> noticeTypeList;
	private ChoiceModelInterface currNoticeType ;
	/**
	 * Rebuilds noticeTypeList on every call, pairing each tab label with the type id sent to the
	 * query. Tab positions index into this list, so its order must match the order in which tabs
	 * are added.
	 */
	private List<ChoiceModelInterface> getNoticeTypeList() {
		noticeTypeList = new ArrayList<ChoiceModelInterface>();
		noticeTypeList.add(new DictionaryModel("全部","0"));
		noticeTypeList.add(new DictionaryModel("公告","22"));
		noticeTypeList.add(new DictionaryModel("新闻","23"));
		noticeTypeList.add(new DictionaryModel("通知","24"));
		noticeTypeList.add(new DictionaryModel("家长信","25"));
		
		return noticeTypeList;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Tabs are added each time the options menu is created, so tab navigation is switched on
		// here rather than in onCreate.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for(ChoiceModelInterface e:getNoticeTypeList()){
        	com.actionbarsherlock.app.ActionBar.Tab tab = getSupportActionBar().newTab();
        	tab.setText(e.getName());
        	tab.setTabListener(new ActionBar.TabListener() {
				@Override
				public void onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
					
				}
				
				@Override
				public void onTabSelected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
					// Tab positions follow the order of getNoticeTypeList, so position 2 maps to
					// the entry whose id is "23".
					currNoticeType = noticeTypeList.get(tab.getPosition());
					refreshData();
				}
				
				@Override
				public void onTabReselected(com.actionbarsherlock.app.ActionBar.Tab tab, FragmentTransaction ft) {
					
				}
			});
        	getSupportActionBar().addTab(tab);
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle baundle) {
		super.onCreate(baundle);
		infoDB = new DataMessageDB(this);
	}
	
	@Override
    protected TableItemAdapter initAdapter(){
		return new MyAdapter(this);
	}
	
	@Override
	protected List<? extends ModelTableBase> getDataList(String date) {
		// currNoticeType stays null until a tab has been selected. The resulting exception is
		// swallowed, as is a non-numeric id, and type stays 0, the same id as the first tab entry.
		int type=0;
		try {
			type = Integer.parseInt(currNoticeType.getId());
		} catch (Exception e) {
		}
        return infoDB.getNoticelListByTime(date, type);
	}

	@Override
	protected InfoModel generateInfo(TableItemModelSuper tableModelSuper) {
		return null;
	}
	
	@Override
	protected boolean onTableItemClick(TableItemModelSuper model) {
		Intent i = new Intent(this, NoticeInfoActivity.class);
		// The model travels as a Serializable extra under "model", the key NoticeInfoActivity
		// reads back.
		i.putExtra("model",(InfoModel)model);
		startActivity(i);
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	protected String myRefreshActionName() {
		return Notice_List_Refresh_Action;
	}

	@Override
	protected DataBaseDB getDataDB() {
		return infoDB;
	}

	@Override
	protected int siftConditionType() {
		return 1;
	}
	
	public void replyInfoByNotice(InfoModel notice) {
		replyInfo(infoModelToReply(notice));
	}
	
	/**
	 * Sets linkType on the notice that was passed in and returns that same instance, so the
	 * caller's object is changed as well.
	 */
	public static InfoModel infoModelToReply(InfoModel notice){
		notice.linkType = "notice";
		return notice;
	}
	
	/**
	 * After the base adapter builds the rows, only TableItemPhotoBigInfo rows get a reply handler;
	 * all other row types pass through unchanged.
	 */
	class MyAdapter extends TableItemAdapter{

		public MyAdapter(Context context) {
			super(context);
		}
		
		@Override
		protected List<TableItem> handleItemModel(List<? extends TableItemModelSuper> list) {
			List<TableItem> tempList = super.handleItemModel(list);
			for(TableItem tableItem:tempList){
				if((tableItem instanceof TableItemPhotoBigInfo)){
					((TableItemPhotoBigInfo)tableItem).setReplyClickResult(new ReplyClickResult(this));
				}
			}
			return tempList;
		}
	}
	
	class ReplyClickResult extends OnTableItemClickBaseResult{

		public ReplyClickResult(TableItemAdapter adapter) {
			super(adapter);
		}

		@Override
		public void onItemClick(TableItemView view, int line, int index,TableItem tableItem,TableItemModelSuper data) {
			// Clicks with no bound data are ignored; any other data is assumed to be an InfoModel.
			if(data!=null){
				replyInfoByNotice((InfoModel)data);
			}
		}
	}
}
