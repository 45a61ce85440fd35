/*
 * Shows a month calendar grid with the events of the selected day listed under it.
 * titleValueChanged parses the current date, builds the grid rows, builds a map from each date in
 * the month to the events that cover it, and then marks each cell. Marking the chosen day calls
 * selectedTheCalendar, which rebuilds the adapter rows as the grid, then a date heading, then that
 * day's events. Unread counts per cell are recalculated 1.5 seconds after an event is opened, and
 * whenever an event row reports unread items.
 */
package com.zenmenia.plan_status;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CalendarUtil;
import com.zenmenia.common.CommonSimplyActivity;
import com.zenmenia.common.CommonSimplyDateHandler;
import com.zenmenia.component.tableitem.UnreadNumBase;
import com.zenmenia.menuitem.MenuItemMY;
import com.zenmenia.model.CalendarEventModel;
import com.zenmenia.sqlite.DataCalendarEventDB;
import com.melleno.component.dialog.DateDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.date.DateUtil;
import solritec.free.listener.OnResultListener;
import solritec.free.tableitem.OnTableItemClickBaseResult;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemAdapter;
import solritec.free.tableitem.TableItemCalendar;
import solritec.free.tableitem.TableItemCalendar.CalendarItem;
import solritec.free.tableitem.TableItemModelSuper;
import solritec.free.tableitem.TableItemTitle;
import solritec.free.tableitem.view.TableItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarEventActivity extends CommonSimplyActivity{
	private CommonApplication application;
	List<TableItem> calendarList;
	List<CalendarEventModel> calendarModelList;
	/**
	 * Filled by initDateCalendarModelMap with a list for every date string of the shown month; it
	 * is read by selection, event counts and unread counts.
	 */
	Map<String,List<CalendarEventModel>> dateCalendarModelMap;
	private DataCalendarEventDB calendarEventDB;
	private CommonSimplyDateHandler commonSimplyDateHandler;
	/**
	 * Today's date string, set once in onCreate; it is used for the today highlight and the
	 * right-hand button.
	 */
	private String currDayStr;
	@Override
	protected MenuItemMY rightMenuItem() {
		return new MenuItemMY("今天", 0, 123);
	}
	@Override
	public void rightBtnClick(View view) {
		// The right-hand button jumps to the date stored at creation, not to the date at the
		// moment of the tap.
		setTitleAndDoOther(commonSimplyDateHandler.getTitleModel(currDayStr));
	}
	@Override
	public void titleClick(View view) {
		try{
			// The date dialog opens on the currently shown date, and its result is routed through
			// the date handler's title model.
			DateDialogUtil.showDateDia(this, DateUtil.getCalendarByStr(commonSimplyDateHandler.getCurrDate(), 2), new OnResultListener() {
				@Override
				public void onResult(String date, int arg1) {
					setTitleAndDoOther(commonSimplyDateHandler.getTitleModel(date));
				}
			});
		}catch(Exception e){}
	}
	private TableItemAdapter adapter;
	
    @Override
    protected View contentView() {
    	View contentView = LayoutInflater.from(this).inflate(R.layout.table_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.table_list);
        adapter = new TableItemAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener(adapter));
        return contentView;
    }
    class ItemClickListener extends OnTableItemClickBaseResult{

		public ItemClickListener(TableItemAdapter tableAdapter) {
			super(tableAdapter);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(TableItemView tableItemView,
				int clickLocationInListView, int currentItemIndex,
				TableItem tableItem, TableItemModelSuper model) {
			if(tableItem instanceof TableItemCalendar){
				TableItemCalendar item = (TableItemCalendar)tableItem;
				// currentItemIndex picks the tapped cell inside the grid row's data list.
				CalendarItem calendarItem = (CalendarItem) item.dataList.get(currentItemIndex); 
				selectedTheCalendar(calendarItem);
			}else if(model != null){
				Intent in = new Intent();
				in.setClass(CalendarEventActivity.this, ItemListInfoActivity.class);
				// The detail screen receives the whole event list of the selected day plus the
				// tapped event's position in it, so it can step through that day's events.
				in.putExtra("currIndex", calendarModelList.indexOf(model));
				in.putExtra("modelList", (Serializable)calendarModelList);
				startActivity(in);
				// Schedules an unread recount so the cells reflect what was read on the detail
				// screen.
				updateCurrCalendarView();
			}
		}
	}
    
    class MyUnreadNum extends UnreadNumBase{

		public MyUnreadNum(TableItem tableItem, CommonApplication application) {
			super(tableItem, application);
		}
		@Override
		public int getUnreadNum() {
			int num = super.getUnreadNum();
			// A row still showing unread items triggers a delayed recount of the grid's unread
			// numbers.
			if(num > 0){
				//需要重新更新，未读数量
				updateCurrCalendarView();
			}
			return num;
		}
    }
    
	@Override
	protected List<? extends ChoiceModelInterface> titleDataList() {
		return commonSimplyDateHandler.titleDataList();
	}
	@Override
	protected boolean previousHandleEvent() {
		return commonSimplyDateHandler.previousHandleEvent();
	}
	@Override
	protected boolean nextHandleEvent() {
		return commonSimplyDateHandler.nextHandleEvent();
	}
	@Override
	protected void titleValueChanged() {
		try{
			Calendar calendar = DateUtil.getCalendarByStr(commonSimplyDateHandler.getCurrDate(),2);
			calendarList = new CalendarUtil().getCalendarTableItemList(calendar);
			initDateCalendarModelMap(calendar);
			handlerAndSelectCalendarList(commonSimplyDateHandler.getCurrDate());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void initDateCalendarModelMap(Calendar calendar){
		dateCalendarModelMap = new HashMap<>();
		List<String> monthDateList = new CalendarUtil().getCalendarMonthDateStrList(calendar);
		if(monthDateList!=null){
			// A single query covers the first to last date string of the month list; each event is
			// then placed under every date it spans.
			List<CalendarEventModel> list = calendarEventDB.getModelListByDateInterval(monthDateList.get(0),monthDateList.get(monthDateList.size()-1));
			for(String dateStr:monthDateList){
				List<CalendarEventModel> dateModelList = new ArrayList<CalendarEventModel>();
				dateCalendarModelMap.put(dateStr, dateModelList);
				for(CalendarEventModel model:list){
					// Compares only the first ten characters of the start and finish values as
					// strings. An event from day 3 to day 5 lands under days 3, 4 and 5, and an
					// event that starts and finishes on the same day lands only under that day.
					if((model.begindate.substring(0, 10).compareTo(dateStr)<=0)&&(model.finishdate.substring(0, 10).compareTo(dateStr)>=0)){
						dateModelList.add(model);
					}
				}
			}
		}
	}
	/**
	 * 刷新当前日历数量
	 */
	void updateCurrCalendarView(){
		// The recount waits 1500 ms on a Handler before it reads unread counts and redraws.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handlerCalendarList4ReloadUnreadNum();
				adapter.notifyDataSetChanged();
			}
		},1500);
	}
	/**
	 * 处理，新增事件未读数量、事件数量、是否周末的对应操作
	 * @param date
	 */
	private void handlerCalendarList(String date,boolean isOnlyReloadUnreadNum){
		for(TableItem item:calendarList){
			if(item instanceof TableItemCalendar){
				@SuppressWarnings("unchecked")
				List<CalendarItem> datalist = (List<CalendarItem>) ((TableItemCalendar)item).dataList;
				for(int i=0;i<datalist.size();i++){
					CalendarItem ci = datalist.get(i);
					// Cells with a null date string are skipped entirely.
					if(ci.dateStr != null){
						// In reload-only mode the empty date matches no cell, and selection, the
						// today flag and event counts keep their previous values.
						if(!isOnlyReloadUnreadNum){
							fillCalendarItemSelectDay(ci, date);
							fillCalendarItemIsCurrDay(ci);
							fillCalendarItemEventNum(ci);
						}
						fillCalendarItemUnreadNum(ci);
					}
				}
			}
		}
	}
	private void handlerAndSelectCalendarList(String date){
		handlerCalendarList(date, false);
	}
	private void handlerCalendarList4ReloadUnreadNum(){
		handlerCalendarList("",true);
	}
	/**
	 * 对日历item赋值，设置成被选中
	 * @param currCi
	 * @param date
	 */
	private void fillCalendarItemSelectDay(CalendarItem currCi,String date){
		if(date.equals(currCi.dateStr)){
			currCi.isSelected = true;
			// Selecting here also rebuilds the event rows below the grid for that date.
			selectedTheCalendar(currCi);
		}
	}
	/**
	 * 对日历item赋值，此天是否为当前天
	 * @param ci
	 */
	private void fillCalendarItemIsCurrDay(CalendarItem ci){
		ci.isCurrentDay = currDayStr.equals(ci.dateStr);
	}
	/**
	 * 对日历item赋值，未读数量赋值
	 * @param ci
	 */
	private void fillCalendarItemUnreadNum(CalendarItem ci){
		List<CalendarEventModel> dateModelList = dateCalendarModelMap.get(ci.dateStr);
		if(dateModelList != null){
			int num = 0;
			for(CalendarEventModel model:dateModelList){
				// Unread counts are summed over every event covering the day, so an event spanning
				// three days counts toward each of those cells.
				num += application.getUnreadCountByIdNotDelete(model.objuid);
			}
			ci.setUnreadNum(num);
		}
	}
	/**
	 * 对日历item赋值，事件数量、是否周末赋值、
	 * @param ci
	 */
	private void fillCalendarItemEventNum(CalendarItem ci){
		List<CalendarEventModel> dateModelList = dateCalendarModelMap.get(ci.dateStr);
		if(dateModelList != null){
			int num = 0;
			for(CalendarEventModel model:dateModelList){
				// When a day has several events, the last event of type 1 or 2 decides isWeekend.
				// Types [1, 2] leave it false, and other types leave it unchanged.
				if(model.eventtype == 1){
					ci.isWeekend = true;
				}else if(model.eventtype == 2){
					ci.isWeekend = false;
				}
				num++;
			}
			ci.eventNum = num;
		}
	}
    @Override
    protected void onCreate(View contentView) {
        application = (CommonApplication) getApplication();
        calendarEventDB = new DataCalendarEventDB(this);
        commonSimplyDateHandler = new CommonSimplyDateHandler(this);
		Calendar calendar=Calendar.getInstance();
		currDayStr = DateUtil.getDateStr(calendar);
    }
    
    private CalendarItem lastClickItem = null;
    void selectedTheCalendar(CalendarItem ci){
		if(ci != null){
			// Only one cell stays selected: the previous one is cleared before the new one is
			// marked.
			if(lastClickItem != null)lastClickItem.isSelected = false;
			ci.isSelected = true;
			lastClickItem = ci;
			if(ci.dateStr != null){
				calendarModelList = dateCalendarModelMap.get(ci.dateStr);
				// A copy of the grid rows is used, so adding the heading and event rows does not
				// grow calendarList.
				adapter.setDataList(new ArrayList<TableItem>(calendarList));
				adapter.addDataItem(new TableItemTitle(ci.dateStr+"　"+ci.chinseDateStr));
				if(calendarModelList != null){
					for(CalendarEventModel model:calendarModelList){
						TableItem item = model.getTableItemIntro(application);
						item.setUnreadNum(new MyUnreadNum(item,application));
						adapter.addDataItem(item);
					}
				}
				
				adapter.notifyDataSetChanged();
				// The title shows the selected cell's date, including after a tap inside the grid.
				titleText.setText(ci.dateStr);
			}
		}
	}
}
