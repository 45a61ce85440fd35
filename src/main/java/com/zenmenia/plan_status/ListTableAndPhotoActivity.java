/*
 * Base screen that shows a pull-to-refresh table list, loads its rows page by page from a
 * subclass's database, and filters them by a date and optionally by a child. onCreate wires the
 * adapter and refresh callbacks. Every reload goes through getDataListAndUpdateView, which stores
 * the current endDate, sets paging on getDataDB() and then asks getDataList for rows. The filter
 * menu item opens a panel whose dialogs change endDate or babyId and reload from the start.
 * Broadcasts named by myRefreshActionName and item clicks also end in a reload or in opening
 * ReplyActivity.
 */
package com.zenmenia.plan_status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.ActivityBaseBroadcast;
import com.zenmenia.info.ReplyActivity;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.sqlite.DataBaseDB;
import com.zenmenia.view.MyListView;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.dialog.DateDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;
import solritec.free.listener.OnResultListener;
import solritec.free.tableitem.OnTableItemClickBaseResult;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemAdapter;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.view.TableItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ListTableAndPhotoActivity extends ActivityBaseBroadcast {
	
    protected TableItemAdapter adapter;
    protected MyListView listView;
    /**
     * Paging values are set on this object by getDataListAndUpdateView right before getDataList is
     * called, so both should refer to the same query.
     */
    protected abstract DataBaseDB getDataDB();
    
    /**
     * Current date filter; refresh, load-more, broadcast and child-filter reloads all reuse it,
     * and only the time dialogs change it.
     */
    protected String endDate;
    private Context context;
    
    //项目被点击时执行
    protected boolean isItemClick = true;
    @Deprecated
    protected abstract List<? extends Object> getDataList(String endDate);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_list_common);
        // When this activity is embedded in a parent activity, the dialogs are built on the parent
        // instead of on this one.
        context = getParent();
        if(context==null){
        	context = this;
        }
        
        adapter=initAdapter();
        
        listView=(MyListView)findViewById(R.id.tableList);
        listView.setAdapter(adapter);
        // isItemClick is read here, so a subclass must set it in its field initializer or before
        // calling super.onCreate.
        if(isItemClick){
        	adapter.setOnItemClickListener(new ItemClickListener(adapter));
        }
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts at 0, which clears the adapter before adding rows.
				getDataListAndUpdateView(endDate, 0, 0);
			}
			@Override
			public void onLoadMore() {
				// Load-more begins at the number of rows already shown, so the new rows are
				// appended after them.
				getDataListAndUpdateView(endDate, adapter.getCount_ItemModel(), 0);
			}
		});

        initTitle();
    }
    
    protected TableItemAdapter initAdapter(){
        return new TableItemAdapter(this);
    }
    
    private void initTitle(){
        CommonApplication application=(CommonApplication)getApplication();
        // The title is looked up in the application's menu rules, keyed by the concrete subclass's
        // class name.
        setTitle(application.getMenuTableRule(getClass().getName()).menuname);
        
    }   

    protected void initTopView(View topView){
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.tabletitle_viewstub);
        layout.addView(topView);
    }
    
    //==================== Menu =======================  
    
    //自定义定义显示的menu子项，子类实现
    protected List<MenuItemMY> onCreatMenuItemList(){
    	return null;
    };

    protected void onInvalidateMenuItem(){
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	// Subclass items come first and the filter item is added last, with display order numbered
    	// from 1.
    	List<MenuItemMY> menuList = new ArrayList<MenuItemMY>();
    	List<MenuItemMY> list = onCreatMenuItemList();
    	if(list != null)
    		menuList.addAll(list);
    	MenuItemMY siftMenu = getSiftMenu();
    	if(siftMenu != null)
    		menuList.add(siftMenu);
    	// Clearing first stops repeated menu invalidation from adding the same items again.
    	menu.clear();
    	int order = 1;
    	for(MenuItemMY menuItemMY : menuList){
    		int menuID = menuItemMY.menuID;
    		menu.add(Menu.NONE, menuID, order++, menuItemMY.title).setIcon(menuItemMY.iconID)
    		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	}
        return super.onCreateOptionsMenu(menu);
    }
    
    //===========  筛选内容 ==========================
    private final int Sift_Menu_ID = 9832;
	private Calendar customCalendar;
	private ChoiceDialogUtil timeChoice;
	private ChoiceDialogUtil babyChoice;
	protected String babyId;
    /**
     * 返回筛选条件类型，0：没有；1：时间；2：时间，孩子；
     */
    protected abstract int siftConditionType();
	
	private MenuItemMY getSiftMenu(){
		if(siftConditionType()>0){
			return new MenuItemMY("筛选", 0, Sift_Menu_ID);
		}else{
			return null;
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
        // This ID is fixed, so subclass menu IDs must avoid it. The event still passes on to super
        // afterwards.
        case Sift_Menu_ID:
        	toggleSiftCondition(siftConditionType());
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * This toggles the filter panel. When the panel opens, the child filter is shown only for type
     * 2 and only when the user's type is not "0".
     */
    private void toggleSiftCondition(int type) {
    	boolean isShow = findViewById(R.id.siftLayout).getVisibility()==View.VISIBLE;
    	if(isShow){
    		findViewById(R.id.siftLayout).setVisibility(View.GONE);
    	}else{
    		findViewById(R.id.siftLayout).setVisibility(View.VISIBLE);
    		findViewById(R.id.siftTime).setVisibility(View.VISIBLE);
    		if(type==2){
    			String userType = ((CommonApplication)getApplication()).getUserModel().userType;
    			if(!"0".equals(userType)){
    				findViewById(R.id.siftBaby).setVisibility(View.VISIBLE);
    			}
    		}
    	}
    	
	}
    
	/**
	 * Each choice dialog is built on its first use and then reused, so it keeps its earlier
	 * selection.
	 */
	public void siftClick(View v){
    	switch (v.getId()) {
		case R.id.siftTime:
			if(timeChoice==null){
				initTimeChoice();
			}
			timeChoice.showChoice("请选择时间");
			break;
		case R.id.siftBaby:
			if(babyChoice==null){
				initBabyChoice();
			}
			babyChoice.showChoice("请选择孩子");
			break;
		case R.id.siftGone:
			findViewById(R.id.siftLayout).setVisibility(View.GONE);
			break;

		default:
			break;
		}
    }

	private void initTimeChoice() {
		// Each option's id is a number of days to go back, except "custom", which opens a date
		// picker instead.
		List<ChoiceModelInterface> dataList = new ArrayList<ChoiceModelInterface>();
		DictionaryModel dModel = new DictionaryModel();
		dModel.id="3";
		dModel.name="三天前";
		dataList.add(dModel);
		
		dModel = new DictionaryModel();
		dModel.id="7";
		dModel.name="一周前";
		dataList.add(dModel);
		
		dModel = new DictionaryModel();
		dModel.id="30";
		dModel.name="一月前";
		dataList.add(dModel);
		
		dModel = new DictionaryModel();
		dModel.id="custom";
		dModel.name="自定义时间";
		dataList.add(dModel);
		
		final TextView timeTxt = (TextView) findViewById(R.id.siftTime);
		final String defValue = timeTxt.getText().toString();
		timeChoice = new ChoiceDialogUtil(context, dataList, new ChoiceDialogCallBackInterface() {
			
			@Override
			public void confirmClicked() {
				List<String> list = timeChoice.getSelectedIdList();
				// With nothing selected, endDate becomes "" and the reload runs with no date limit
				// set here.
				if(list.isEmpty()){
					endDate = "";
				}else{
					String id = list.get(0);
					if("custom".equals(id)){
						showCustomDateDia(timeTxt);
						// This returns early, so neither the reload nor the label update happens
						// here; the date picker's callback does the reload.
						return;
					}else{
						Calendar c = Calendar.getInstance();
						// For example, choosing the id "7" moves today back seven days, and that
						// date's string becomes endDate.
						c.add(Calendar.DAY_OF_MONTH, -Integer.valueOf(id));
						endDate = DateUtil.getDateStr(c);
					}
				}
				getDataListAndUpdateView(endDate, 0, 0);
				timeTxt.setText(timeChoice.getSelectedName(defValue));
			}
			
			@Override
			public void cancelClicked() {}
		}, false);
		timeChoice.setUnlimitedDialogButton();
	}
	
	private void showCustomDateDia(final TextView timeTxt){
		if(customCalendar==null){
			customCalendar = Calendar.getInstance();
		}
		// customCalendar is kept between uses, so the picker opens on the last chosen date. The
		// result string is passed as the new endDate.
		DateDialogUtil.showDateDia(context,customCalendar,timeTxt,new OnResultListener() {
			@Override
			public void onResult(String result, int what) {
				getDataListAndUpdateView(result, 0, 0);
			}
		});
	}
	
	private void initBabyChoice() {
		UserModel currentUser = ((CommonApplication)getApplication()).getUserModel();
		// The raw cast lets the user's babyList be handed to ChoiceDialogUtil without checking its
		// element type.
		List<?> dataList = currentUser.babyList;
		final TextView babyTxt = (TextView) findViewById(R.id.siftBaby);
		final String defValue = babyTxt.getText().toString();
		babyChoice = new ChoiceDialogUtil(context, (List) dataList, new ChoiceDialogCallBackInterface() {
			
			@Override
			public void confirmClicked() {
				babyTxt.setText(babyChoice.getSelectedName(defValue));
				List<String> list = babyChoice.getSelectedIdList();
				if(list.isEmpty()){
					// babyId stays a protected field, so subclasses can read it when they build
					// their query. It is null when no child is selected.
					babyId = null;
				}else{
					babyId = list.get(0);
				}
				getDataListAndUpdateView(endDate, 0, 0);
			}

			@Override
			public void cancelClicked() {
				
			}
		},false);
		babyChoice.setUnlimitedDialogButton();
		
	}
    
    @Override
    protected List<String> getActionList(){
    	List<String> actionList = super.getActionList();
    	String actionStr = myRefreshActionName();
    	// The subclass's refresh action is registered along with the base actions, and a null name
    	// is skipped.
    	if(actionStr!=null)
    		actionList.add(actionStr);
		return actionList;
    }
    
    //返回自定义刷新的广播名称，会自动执行刷新数据和显示
    protected abstract String myRefreshActionName();
    
    @Override
    protected void updateByBroadcast(String action) {
    	// The reload starts at 0 with size set to the number of rows currently shown, so the
    	// visible range is reloaded after a broadcast.
    	getDataListAndUpdateView(endDate, 0, adapter.getCount_ItemModel());
    };
 
    protected void refreshData(){
    	listView.performRefresh();
    }
    

    
    /**
     * begin 0 clears the adapter first. Only results that are TableItemModelSuper are added, and
     * any other objects are ignored.
     */
    protected void getDataListAndUpdateView(String endDate,int begin,int size){
    	this.endDate = endDate;
    	if(begin==0){
    		adapter.clearData();
    	}
    	getDataDB().size(size).beginAt(begin);
    	List<TableItemModelSuper> dataModelList = adapter.getDataModelList();
    	List<? extends Object> dataList = getDataList(endDate);
    	
    	for(Object o : dataList){
    		if(o instanceof TableItemModelSuper){
    			adapter.addDataItemModel((TableItemModelSuper)o);
    		}
    	}
    	adapter.notifyDataSetChanged();
    	// The list view is told which range finished, so its refresh or load-more state can end.
    	listView.onRefreshComplete(begin,size);
    	int visibility = dataModelList.isEmpty()?View.VISIBLE:View.GONE;
    	findViewById(R.id.emptyTipView).setVisibility(visibility);
    }
    
    protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	}
    
    protected InfoModel generateInfo(TableItemModelSuper tableItemModelSuper){
    	return null;
    }

    protected boolean onItemClick(int location){
    	return false;
    }
    
    /**
     * Subclasses return true to take over a click; the default false lets the click open a reply.
     */
    protected boolean onTableItemClick(TableItemModelSuper tableItemModelSuper){
    	return false;
    }
    
    
	
    class ItemClickListener extends OnTableItemClickBaseResult {

        public ItemClickListener(TableItemAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemClick(TableItemView tableItemView, int position,
                int columnLocation, TableItem tableItem,
                TableItemModelSuper tableItemModelSuper) {

        	//先调 调用自定义监听事件
        	if(!onTableItemClick(tableItemModelSuper)){
        		// The unread badge is cleared before the reply screen opens.
        		tableItem.setUnreadNum(0);
            	InfoModel model = generateInfo(tableItemModelSuper);
            	replyInfo(model);
        	}
        	
        }
    };
    
    
	
	protected void replyInfo(InfoModel model){
		Intent intent = new Intent();
		intent.setClass(context, ReplyActivity.class);
		// Nothing starts when generateInfo returns null, which is the default, so subclasses must
		// override it for clicks to open ReplyActivity.
		if(model!=null){
			intent.putExtra("infoModel", model);
			startActivityForResult(intent, 12345);
		}
	}
}
