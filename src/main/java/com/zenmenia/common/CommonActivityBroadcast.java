/*
 * Shows one content view, built by a subclass, inside a ViewPager that can be swiped almost
 * without end, under a title that shows and picks the current date. Swiping forward or back moves
 * the shared calendar by one day. Every date change goes through setTitle, which reports it to the
 * subclass through valueChanged so the subclass can reload. The pager cycles through three empty
 * LinearLayout holders, and after each page selection the single content view is moved into the
 * holder for the new position. Subclasses build the view in contentView(), set it up in
 * onCreate(View), and may fill numbered table groups from a map with initInfoView.
 */
package com.zenmenia.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.info.ReplyActivity;
import com.melleno.component.http.HttpBaseHandler;
import com.melleno.component.http.HttpServiceThread;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 功能：列表界面共通Activity
 */
@SuppressWarnings("deprecation")
public abstract class CommonActivityBroadcast extends ActivityBaseBroadcast{
	private ViewPager containerPager;
	protected List<View> viewList=new ArrayList<View>();
	private int lastPagePositon;
	protected View contentView;
	protected TextView titleText;
	protected Calendar currentChoicedCalendar;
	
	/**
	 * Read from the "flag" intent extra, with 0 as the default, and sent to the server as infotype
	 * by updateServerNums.
	 */
	protected int flag;
	private Handler handler;
	
	protected abstract View contentView();
	protected abstract void onCreate(View contentView);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);
		initTitleView();
		flag=getIntent().getIntExtra("flag", 0);
		contentView=contentView();
		onCreate(contentView);
		initContainerPagerView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Builds the request URL from the family uid of the current user model and the flag as
	 * infotype, then sends the request on its own HttpServiceThread.
	 */
	protected void updateServerNums(){
		String urlStr=new StringBuilder(Const.baseCallUrl_UF).append("kids_infolog_updatebyfamilyuid&familyuid=")
		.append(((CommonApplication)getApplication()).getUserModel().id).append("&infotype=").append(flag).toString();
		new HttpServiceThread(urlStr,new HttpBaseHandler(false,this,null)).start();
	}
	private void initContainerPagerView(){
		containerPager=(ViewPager)findViewById(R.id.container);
		viewList.add(new LinearLayout(this));
		viewList.add(new LinearLayout(this));
		viewList.add(new LinearLayout(this));
		handler=new Handler();
		containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}
		});
		containerPager.setAdapter(new ViewPageAdapter());
		// Starts at 3 * 200 = 600, so the user can swipe back hundreds of times before reaching
		// position 0. Since 600 % 3 == 0, the first page uses holder 0.
		lastPagePositon=viewList.size()*200;
		containerPager.setCurrentItem(lastPagePositon);
	}
	/**
	 * The direction of the date shift comes from comparing the position with the last selected
	 * one. Re-selecting the same position shifts no date but still re-parents the content view.
	 */
	protected void pageSelected(int position){
		if(lastPagePositon!=position){
			if(position>lastPagePositon){//向后滑动
				nextHandleEvent(position);
			}else{
				previousHandleEvent(position);
			}
		}
		lastPagePositon=position;
		// Maps the pager position to a holder index, for example 601 % 3 = 1.
		final int p=position%viewList.size();
		handler.postDelayed(new Runnable(){
			public void run() {
				//先移除contentView
				for(View v:viewList){
					((ViewGroup)v).removeAllViews();
				}
				// 再添加进新主页面
				((ViewGroup)viewList.get(p)).addView(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}, 500);
	}
	public void setRightBtnGone(){
		findViewById(R.id.reply_common).setVisibility(View.GONE);
	}
	/**
	 * When module is 2 the icon is swapped; any other value keeps the icon from the layout.
	 */
	public void setLeftBtnVisible(int module){
		ImageButton leftBtn=(ImageButton)findViewById(R.id.left_btn_common);
		leftBtn.setVisibility(View.VISIBLE);
		if(module==2){
			leftBtn.setImageResource(R.drawable.plan_ico);
		}
	}
	public void leftCommonClick(View v){}
	public void replyCommonClick(View v){
		startActivity(new Intent().setClass(this, ReplyActivity.class));
	}
	/**
	 * Only moves the pager. The date shift happens in pageSelected when the ViewPager reports the
	 * new page.
	 */
	public void nextBtnClick(View v){
		containerPager.setCurrentItem(lastPagePositon+1);
	}
	protected void nextHandleEvent(int position){
		// Calendar.add rolls over month and year, so Jan 31 + 1 gives Feb 1.
		currentChoicedCalendar.add(Calendar.DATE, 1);
		setTitle(currentChoicedCalendar);
	}
	public void previousBtnClick(View v){
		containerPager.setCurrentItem(lastPagePositon-1);
	}
	protected void previousHandleEvent(int position){
		currentChoicedCalendar.add(Calendar.DATE,-1);
		setTitle(currentChoicedCalendar);
	}
	/**
	 * Jumps the date back to today without moving the pager; the current page position is passed
	 * along unchanged.
	 */
	public void middleBtnClick(View v){
		middleHandleEvent(lastPagePositon);
	}
	protected void middleHandleEvent(int position){
		if(todayDateCompare()!=0){
			currentChoicedCalendar=Calendar.getInstance();
			setTitle(currentChoicedCalendar);
		}
	}
	/**
	 * Returns 0 when the selected date is today at any time of day. Otherwise it returns
	 * today.compareTo(selected) on full timestamps: positive for a past day, negative for a future
	 * one.
	 */
	private int todayDateCompare(){
		int y=this.currentChoicedCalendar.get(Calendar.YEAR); 
        int m=this.currentChoicedCalendar.get(Calendar.MONTH);
        int d=this.currentChoicedCalendar.get(Calendar.DATE);  
        Calendar today=Calendar.getInstance(); 
        int ty=today.get(Calendar.YEAR); 
        int tm=today.get(Calendar.MONTH);
        int td=today.get(Calendar.DATE);
        if(d==td&&y==ty&&m==tm){
        	return 0;
        }else{
        	return today.compareTo(this.currentChoicedCalendar);
        }
	}
	protected abstract void valueChanged(int position,String currentChoicedDate);
	/**
	 * @Description 初始化Title用来显示、选择日期
	 */
	private void initTitleView() {
		currentChoicedCalendar=Calendar.getInstance();
		titleText=(TextView)findViewById(R.id.titleTxt);
		// The first setTitle is posted, so it runs after onCreate has returned. By then the
		// subclass onCreate(View) has run before valueChanged is first called.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				setTitle(currentChoicedCalendar);
			}
		},100);
		titleText.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				// getParent() is the enclosing activity when this one is embedded, for example in
				// a TabActivity. Otherwise the dialog uses this activity.
				Context context=getParent();//  如果是tabActivity则 getParent 
				if(context==null){
					context=CommonActivityBroadcast.this;
				}
				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
								// DatePicker months are zero-based, as Calendar.set expects. The
								// time of day stays unchanged.
								currentChoicedCalendar.set(year,month,dayOfMonth);
								setTitle(currentChoicedCalendar);
							}
						}, currentChoicedCalendar.get(Calendar.YEAR),
						currentChoicedCalendar.get(Calendar.MONTH), 
						currentChoicedCalendar.get(Calendar.DATE)
					).show();
			}
        });
	}
	/**
	 * Every date change ends here: the date is formatted by DateUtil, shown, then passed to the
	 * subclass with the last page position.
	 */
	protected void setTitle(Calendar c){
		String currentChoicedDate=DateUtil.getDateStr(c);
		titleText.setText(currentChoicedDate);
		valueChanged(lastPagePositon,currentChoicedDate);
	}
	/**
	 * Reports Integer.MAX_VALUE pages, all mapped by modulo onto the three holders. destroyItem is
	 * empty, so holders stay attached. When addView in instantiateItem throws because the holder
	 * already has a parent, the exception is ignored and the same holder is returned.
	 */
	class ViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try{
				container.addView(viewList.get(position%viewList.size()));
			}catch(Exception e){
			}
			return viewList.get(position%viewList.size());
		}
	} 
	/**
	 * For each outer entry number i, counting from 0, this looks up the R.id fields
	 * infoDetailTable{i} and infoDetailTitile{i} by reflection and shows that table and its title.
	 * It sets the title to the key and adds one row per inner entry. The last row gets the bottom
	 * background and the others get the center one, so a group of 3 entries gets center, center,
	 * bottom. Groups follow the iteration order of the map.
	 */
	protected void initInfoView(View rootView,Map<String,Map<String,String>> dataModel){
		Iterator<Entry<String,Map<String,String>>> iterator=dataModel.entrySet().iterator();
		Entry<String,Map<String,String>> entry;
		Map<String,String> map;
		Entry<String,String> subEntry;
		Iterator<Entry<String,String>> subIterator;
		String str;
		TableLayout infoDetailTable=null;
		TextView infoDetailTitle=null;
		int i=-1;
		int tableId;
		int tiRowId;
		int index;
		while(iterator.hasNext()){
			i++;
			try{
				// These fields are static, so the argument to getInt is ignored.
				tableId=R.id.class.getDeclaredField(new StringBuilder("infoDetailTable").append(i).toString()).getInt(this);
				tiRowId=R.id.class.getDeclaredField(new StringBuilder("infoDetailTitile").append(i).toString()).getInt(this);  
				infoDetailTable=(TableLayout)rootView.findViewById(tableId);
				infoDetailTable.setVisibility(View.VISIBLE);
				infoDetailTitle=(TextView)rootView.findViewById(tiRowId);
				infoDetailTitle.setVisibility(View.VISIBLE);
			}catch(Exception e){
				e.printStackTrace();
				// 布局中没有第 i 组表格与标题：不再往上一组或空表格里写
				break;
			}
			entry=iterator.next();
			str=entry.getKey();
			infoDetailTitle.setText(str);
			map=entry.getValue();
			index=0;
			subIterator=map.entrySet().iterator();
			while(subIterator.hasNext()){
				index++;
				subEntry=subIterator.next();
				if(index==map.size()){
					// tiRowId is reused here to hold a drawable id for the row background, not a
					// view id.
					tiRowId=R.drawable.white_back_bottom_nor;
				}else{
					tiRowId=R.drawable.white_back_center_nor;
				}
				infoDetailTable.addView(getTableRow(subEntry.getKey(), subEntry.getValue(), tiRowId));
			}
		}
	}
	/**
	 * Builds a row of two styled TextViews, the name first and the value second, with fixed
	 * padding.
	 */
	private TableRow getTableRow(String titleText,String valueText,int rowBackId){
		TableRow tableRow=new TableRow(this);
		tableRow.setBackgroundResource(rowBackId);
		TextView title=new TextView(this);
		TextView value=new TextView(this);
		title.setPadding(20, 0, 0, 0);
		value.setPadding(18, 15, 12, 15);
		title.setTextAppearance(this, R.style.table_item_name);
		value.setTextAppearance(this, R.style.table_item_value);
		title.setText(titleText);
		value.setText(valueText);
		tableRow.addView(title);
		tableRow.addView(value);
		return tableRow;
	}
	/**
	 * Empties every TableLayout directly under tableParentView and hides the whole content view;
	 * titles are left as they are. Any failure, such as a missing tableParentView, is printed and
	 * ignored.
	 */
	protected void clearTableView(){
		try{
			ViewGroup viewGroup=(ViewGroup)contentView.findViewById(R.id.tableParentView);
			int count=viewGroup.getChildCount(),i;
			View child;
			for(i=0;i<count;i++){
				child=viewGroup.getChildAt(i);
				if(child instanceof TableLayout){
					((TableLayout)child).removeAllViews();
				}
			}
			contentView.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
