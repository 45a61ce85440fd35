/*
 * Abstract base for day-by-day info screens. A ViewPager with an effectively endless page count
 * moves a shared calendar one day forward or back per swipe or button press, and a title shows
 * that date and opens a date picker. Every date change goes through setTitle to the subclass's
 * valueChanged. onCreate fixes the order: title view, intent flag, subclass content view and
 * setup, then the pager, with a single content view moved into whichever page is selected.
 */
package com.zenmenia.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class CommonActivity extends BaseActivity
{

	private ViewPager containerPager;
	protected View contentView;
	protected TextView titleText;
	protected Calendar currentChoicedCalendar;
	protected int flag;
	/**
	 * Called from onCreate with the view returned by contentView(), after flag is read and before
	 * the pager is built.
	 */
	protected abstract void onCreate(View contentView);
	protected abstract View contentView();

	/**
	 * Receives every date change as the formatted date string, along with the pager position
	 * current at that moment.
	 */
	protected abstract void valueChanged(int position, String valueChangedStr);
	
    /**
     * Entries are walked in the map's iteration order. The nth entry, counting from 0, fills the
     * layout views whose R.id field names are infoDetailTable and infoDetailTitile followed by n;
     * these are found by reflection and made visible. getInt(this) reads a static field, so its
     * argument is not used. Once a numbered pair is missing, the loop stops and later entries are
     * dropped.
     */
    protected void initInfoView(View parent, Map<String, Map<String, String>> map) {
        int tableNum = -1;
        TableLayout tableView = null;
        TextView tableTitleView = null;
        String tableTitleStr = null;
        int cnt = 0;
        for(Entry<String, Map<String, String>> entry : map.entrySet()) {
            tableNum = tableNum + 1;
            try {
                int tableId = R.id.class.getDeclaredField("infoDetailTable" + tableNum).getInt(this);
                int tableTitleId = R.id.class.getDeclaredField("infoDetailTitile" + tableNum).getInt(this);
                tableView = (TableLayout) parent.findViewById(tableId);
                tableView.setVisibility(View.VISIBLE);
                tableTitleView = (TextView) parent.findViewById(tableTitleId);
                tableTitleView.setVisibility(View.VISIBLE);
            }catch(Exception ex) {
                ex.printStackTrace();
                // 布局中没有第 tableNum 组表格与标题：不再往上一组或空表格里写
                break;
            }
            tableTitleStr = entry.getKey();
            tableTitleView.setText(tableTitleStr);
            
            Map<String, String> currentItemMap = entry.getValue();
            // Every row except the last gets the center background and the last gets the bottom
            // one; for example, three items give center, center, bottom.
            cnt = 0;
            int rowBackId = -1;
            for(Entry<String, String> itemEntry : currentItemMap.entrySet()) {
                cnt = cnt + 1;
                if(cnt == currentItemMap.size()) {
                    rowBackId = R.drawable.white_back_bottom_nor;
                }else {
                    rowBackId = R.drawable.white_back_center_nor;
                }
                tableView.addView(getTableRow(itemEntry.getKey(), itemEntry.getValue(), rowBackId));
            }
        }
        
	}
    
    private TableRow getTableRow(String name, String value, int rowBackId) {
        TableRow tableRow = new TableRow(this);
        tableRow.setBackgroundResource(rowBackId);
        TextView nameTxt = new TextView(this);
        TextView valueTxt = new TextView(this);
        nameTxt.setPadding(20, 0, 0, 0);
        valueTxt.setPadding(18, 15, 12, 15);
        nameTxt.setTextAppearance(this, R.style.table_item_name);
        valueTxt.setTextAppearance(this, R.style.table_item_value);
        nameTxt.setText(name);
        valueTxt.setText(value);
        tableRow.addView(nameTxt);
        tableRow.addView(valueTxt);
        return tableRow;
    }
    
    /**
     * Rows are removed only from direct TableLayout children of tableParentView, and then the
     * whole content view is hidden. Any failure, such as that view being absent, is printed and
     * ignored.
     */
    protected void clearTableView() {
        try {
            ViewGroup parent = (ViewGroup)contentView.findViewById(R.id.tableParentView);
            int childNum = parent.getChildCount();
            View view = null;
            for(int i=0; i<childNum; i++) {
                view = parent.getChildAt(i);
                if(view instanceof TableLayout) {
                    ((TableLayout)view).removeAllViews();
                }
            }
            contentView.setVisibility(View.GONE);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viewpager);
		initTitleView();
		// The flag is read from the launching intent, defaults to 0 when absent, and is later sent
		// as infotype by updateServerNums.
		flag = getIntent().getIntExtra("flag", 0);
		contentView = contentView();
		onCreate(contentView);
		initContainerPagerView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void updateServerNums() {
        // The family id comes from the application's user model, and the request runs on its own
        // HttpServiceThread with an HttpBaseHandler tied to this activity.
        String urlStr = new StringBuilder(Const.baseCallUrl_UF).append("kids_infolog_updatebyfamilyuid")
        .append("&familyuid=").append(((CommonApplication)getApplication()).getUserModel().id)
        .append("&infotype=").append(flag).toString();
        new HttpServiceThread(urlStr,new HttpBaseHandler(false,this,null)).start();
	}
	
	private void initContainerPagerView() {
		containerPager = (ViewPager)findViewById(R.id.container);
		viewList.add(new LinearLayout(this));
		viewList.add(new LinearLayout(this));
		viewList.add(new LinearLayout(this));
		
		handler = new Handler();
		containerPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
		containerPager.setAdapter(new ViewPageAdapter());
		// Starting at 600 leaves room to swipe back a long way, and 600 % 3 = 0, so the first page
		// uses the first container.
		lastPagePositon = viewList.size() * 200;
		containerPager.setCurrentItem(lastPagePositon);
	}
	protected void pageSelected(int position)
	{
		// Direction comes from comparing with the last selected position, so a jump of several
		// pages still moves the date by only one day.
		if (lastPagePositon != position)
		{
			if (position > lastPagePositon)
			{// next move
				nextHandleEvent(position);
			}
			else
			{// previous move
				previousHandleEvent(position);
			}
		}
		lastPagePositon = position;
		// After 500 ms the content view is detached from every container and attached to the one
		// for this page. It must be removed first because a view may have only one parent.
		final int p = position % viewList.size();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				for (View view : viewList) {
					((ViewGroup)view).removeAllViews();
				}
				((ViewGroup)viewList.get(p)).addView(contentView);
			}
		}, 500);
	}
	protected List<View> viewList = new ArrayList<View>();
	private Handler handler;
	private int lastPagePositon;
	class ViewPageAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// destroyItem leaves views attached, so a reused container may already have a parent
			// and addView throws. The exception is ignored, and the existing view is returned.
			try {
				container.addView(viewList.get(position % viewList.size()));
			}catch(Exception ex) {
				
			}
			return viewList.get(position % viewList.size());
		}
		
	}
	public void setRightBtnGone() {
        findViewById(R.id.reply_common).setVisibility(View.GONE);
    }
    /**
     * The parameter shadows the flag field, and a value of 2 switches the icon to plan_ico.
     */
    public void setLeftBtnVisible(int flag) {
        ImageButton leftBtn = (ImageButton)findViewById(R.id.left_btn_common);
        leftBtn.setVisibility(View.VISIBLE);
        if(flag == 2) {
            leftBtn.setImageResource(R.drawable.plan_ico);
        }
    }
    
    public void leftCommonClick(View view) {
    }
    public void replyCommonClick(View view) {
        startActivity(new Intent().setClass(this, ReplyActivity.class));
    }
	/**
	 * Moving the pager by one fires onPageSelected, which shifts the date through nextHandleEvent;
	 * previousBtnClick works the same way backwards.
	 */
	public void nextBtnClick(View view)
	{
		containerPager.setCurrentItem(lastPagePositon + 1);
	}
	protected void nextHandleEvent(int position)
	{
		currentChoicedCalendar.add(Calendar.DAY_OF_MONTH, 1);
		setTitle(currentChoicedCalendar);
	}
	public void previousBtnClick(View view)
	{
		containerPager.setCurrentItem(lastPagePositon - 1);
	}
	protected void previousHandleEvent(int position)
	{
		currentChoicedCalendar.add(Calendar.DAY_OF_MONTH, -1);
		setTitle(currentChoicedCalendar);
	}
	
	public void middleBtnClick(View view)
	{
		middleHandleEvent(lastPagePositon);
	}
	/**
	 * Resets to the current date and time only when the chosen day differs from today, and leaves
	 * the pager position unchanged.
	 */
	protected void middleHandleEvent(int position) {
		if (todayDateCompare() != 0)
		{
			currentChoicedCalendar = Calendar.getInstance();
			setTitle(currentChoicedCalendar);
		}
	}
	
	/**
	 * Returns 0 for the same calendar day whatever the time. Otherwise it returns the result of
	 * comparing now with the chosen instant, which is positive when the chosen one is earlier.
	 */
	private int todayDateCompare()
	{
		int choiceYear = currentChoicedCalendar.get(Calendar.YEAR);
		int choiceMonth = currentChoicedCalendar.get(Calendar.MONTH);
		int choiceDay = currentChoicedCalendar.get(Calendar.DAY_OF_MONTH);
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(choiceDay == day && choiceYear == year && choiceMonth == month){ return 0;}
		return calendar.compareTo(currentChoicedCalendar);
	}
	private void initTitleView()
	{
		currentChoicedCalendar = Calendar.getInstance();
		titleText = (TextView)findViewById(R.id.titleTxt);
		// Posting defers the first setTitle until onCreate has finished, so valueChanged runs
		// after the subclass's content view and setup exist.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				CommonActivity.this.setTitle(currentChoicedCalendar);
			}
		}, 100);
		titleText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// When this activity is hosted inside another, the dialog uses the parent activity
				// as its context.
				Context context = CommonActivity.this.getParent();
				if (context == null)
				{
					context = CommonActivity.this;
				}
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Only the year, month and day are replaced; the time of day stays as it
						// was.
						currentChoicedCalendar.set(year, monthOfYear, dayOfMonth);
						CommonActivity.this.setTitle(currentChoicedCalendar);
					}
				}, currentChoicedCalendar.get(Calendar.YEAR), currentChoicedCalendar.get(Calendar.MONTH), currentChoicedCalendar.get(Calendar.DAY_OF_MONTH)
				).show();
			}
		});
	}
	protected void setTitle(Calendar calendar)
	{
		String title = DateUtil.getDateStr(calendar);
		titleText.setText(title);
		valueChanged(lastPagePositon, title);
	}
	
}
