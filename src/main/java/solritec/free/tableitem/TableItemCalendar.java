/*
 * A grid whose cells are CalendarItem day entries, each drawn by TableItemCalendarView. Unlike the
 * base grid, it turns on listening for clicks on single cells.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemCalendarView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

public class TableItemCalendar extends TableItemGrid {
	
	public TableItemCalendar(List<CalendarItem> dataList) {
		super(dataList);
		// The base class defaults this to false; calendar cells need their own clicks.
		this.isListenGridItemClick = true;
	}
	
	
	/**
	 * One day cell; the flags and eventNum are plain state for the view to read and are not set by
	 * this class.
	 */
	public static class CalendarItem extends TableItem {
		
		public String nongLi;
		public String yangLi; 
		public String chinseDateStr;
		public String dateStr;
		public boolean isHoliday; //是否是节日
		public boolean isWeekend;
		public boolean isCurrentDay; //是否是今天
		public boolean isSelected; //是否被选中
		/**
		 * Defaults to true, so only cells outside the main month need it cleared.
		 */
		public boolean isMainMonthDay = true;
		public int eventNum; //事件数量
		
		public CalendarItem(String nongLi, String yangLi) {
			this.nongLi = nongLi;
			this.yangLi = yangLi;
		}
		
		@Override
		public TableItemView newView(Context context, ViewGroup parent) {
			return new TableItemCalendarView(context, this);
		}
	}
}
