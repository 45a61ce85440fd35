/*
 * Builds month-view calendar data, either as a list of date strings or as table rows of seven
 * CalendarItem cells under a weekday title row. The grid starts on the weekday in
 * calendarStartWeekIndex, so leading cells hold days from the previous month and trailing cells
 * fill the last row from the next month. getBeforeMonthDayNum moves the calendar it is given to
 * the 1st of its month. getCalendarMonthDateStrList therefore moves its argument, while the table
 * builder works on a copy.
 */
package com.zenmenia.common;

import solritec.free.date.DateUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemCalendar;
import solritec.free.tableitem.TableItemCalendar.CalendarItem;
import solritec.free.tableitem.TableItemGridTitleSmall;
import solritec.free.tableitem.TableItemGridTitleSmall.GridTitleSmallItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarUtil
{
	private boolean isShowBeforeAfterMonthDay = true;//是否显示前后月份的日期
	/**
	 * Calendar day-of-week constant, Sunday 1 through Saturday 7. MONDAY gives Monday-first titles
	 * and weekend columns, and any other value gives the Sunday-first layout, while the
	 * leading-day count follows the value itself.
	 */
	public int calendarStartWeekIndex = Calendar.MONDAY;//每一周从周一至周日
	/**
	 * The grid size is computed first, then the calendar steps back from the 1st by the
	 * leading-day count and emits that many consecutive dates. The passed calendar ends on the day
	 * after the last cell.
	 */
	public List<String> getCalendarMonthDateStrList(Calendar calendar)
	{
		List<String> monthDateStrList;
		if (isShowBeforeAfterMonthDay)
		{
			monthDateStrList = new ArrayList<String>();
			int maxNum = getCalendarMaxNum(calendar);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.DAY_OF_MONTH, -getBeforeMonthDayNum(calendar));
			for (int i = 0; i < maxNum; i++)
			{
				monthDateStrList.add(DateUtil.getDateStr(calendar));
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			
		}
		else
		{
			monthDateStrList = DateUtil.getMonthDateStrList(calendar);
		}
		return monthDateStrList;
	}

	private int getCalendarMaxNum(Calendar cal)
	{
		int calMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);//直接获取日历当前月份的最大日期数
		if (isShowBeforeAfterMonthDay)//显示日历前后月份的日期时，按整行（每行7天）计算日历格子的总数
		{
			int firstRowDay = 7 - getBeforeMonthDayNum(cal);
			int lastRowDay = calMaxDay - firstRowDay;
			// Counts whole 7-day rows, a partly filled last row included. Example: 31 days with 2
			// leading days gives firstRowDay 5 and lastRowDay 26, so (26+6)/7+1 = 5 rows, which is
			// 35 cells.
			int calRowNum = (lastRowDay + 6) / 7 + 1;
			calMaxDay = calRowNum * 7;
		}
		return calMaxDay;
	}
	/**
	 * Example with a Monday start (2): a month whose 1st is a Sunday (1) gives 1-2 = -1, raised to
	 * 6 leading days, and a 1st on a Tuesday (3) gives 1.
	 */
	private int getBeforeMonthDayNum(Calendar cal)
	{
		int firstindex = getFirstDayWeek(cal);//得到本月1号星期中索引
		int preNum = firstindex - calendarStartWeekIndex;//得到其对应的开始星期索引值的偏移量
		if (preNum < 0)//如果偏移量小于0，说明是在本月1号前面，说明该星期在日历的上一月
		{
			preNum += 7;
		}
		return preNum;
	}
    /**
     * 本月1号是一周中的第几天，如：7.1是周二，则对应的数字为3
     */
    private int getFirstDayWeek(Calendar cal)
	{
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Column labels follow the same order that fillCalendarISWeekend assumes for each start day.
	 */
	private TableItem getCalendarTitleItem()
	{
		GridTitleSmallItem mo = new GridTitleSmallItem("周一");
		GridTitleSmallItem tu = new GridTitleSmallItem("周二");
		GridTitleSmallItem we = new GridTitleSmallItem("周三");
		GridTitleSmallItem th = new GridTitleSmallItem("周四");
		GridTitleSmallItem fr = new GridTitleSmallItem("周五");
		GridTitleSmallItem sa = new GridTitleSmallItem("周六");
		GridTitleSmallItem su = new GridTitleSmallItem("周日");
		GridTitleSmallItem [] items = new GridTitleSmallItem[]{mo,tu,we,th,fr,sa,su};
		
		TableItemGridTitleSmall title;
		if(calendarStartWeekIndex == Calendar.MONDAY) {
			title = new TableItemGridTitleSmall(Arrays.asList(items));
		} else {
			title = new TableItemGridTitleSmall(Arrays.asList(new GridTitleSmallItem[]{su,mo,tu,we,th,fr,sa}));
		}
		
		title.clickable = false;
		return title;
	}
	
	public List<TableItem> getCalendarTableItemList(Calendar cal)
	{
		return isShowBeforeAfterMonthDay ? getCalendarTableItemListHasBeforeAfterMonth(cal) : getCalendarTableItemListOnlyCurrMonth(cal);
	}
	
	public List<TableItem> getCalendarTableItemListHasBeforeAfterMonth(Calendar cal)
	{
		int currMonthIndex = cal.get(Calendar.MONTH);
        // A copy is used so the caller's calendar stays unchanged, since the helpers below reset
        // the day to the 1st.
        Calendar calendar = Calendar.getInstance();
		calendar.set(cal.get(Calendar.YEAR), currMonthIndex, cal.get(Calendar.DAY_OF_MONTH));
		List<TableItem> list = new ArrayList<TableItem>();
		list.add(getCalendarTitleItem());
		int calAllDaysNum = getCalendarMaxNum(calendar);
		int beforeMonthDayNum = getBeforeMonthDayNum(calendar);
		boolean isHasNext = true;
		// i counts emitted cells. Because calAllDaysNum is a multiple of 7, i reaches it exactly
		// at the last cell of a row (for example cell 35 ends the fifth row), and the while loop
		// stops after that row is added.
		int i = 1;
		LunarCalendar lunarCalendar = new LunarCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -beforeMonthDayNum);
		while (isHasNext)
		{
			CalendarItem[] items = new CalendarItem[7];
			for (int j = 0; j < 7; j++)
			{
				String lunarDay = lunarCalendar.getLunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH), false);
				CalendarItem ci = new CalendarItem(lunarDay, calendar.get(Calendar.DAY_OF_MONTH) + "");
				fillCalendarISWeekend(ci, j);
				ci.isMainMonthDay = calendar.get(Calendar.MONTH) == currMonthIndex;
				ci.dateStr = DateUtil.getDateStr(calendar);
				// Java evaluates getLunarMonth() before the second getLunarDate call, so it runs
				// right after the call at the top of this iteration for the same date.
				ci.chinseDateStr = lunarCalendar.getLunarMonth()+lunarCalendar.getLunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH), true);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				if (i++ < calAllDaysNum)
				{
					isHasNext = true;
				}
				else
				{
					isHasNext = false;
				}
				items[j] = ci;
			}
			
			TableItemCalendar ti = new TableItemCalendar(Arrays.asList(items));
			list.add(ti);
		}
		return list;
	}
	
	/**
	 * position is the column, 0 to 6. Monday-first rows put Saturday and Sunday at 5 and 6, and
	 * Sunday-first rows put them at 6 and 0.
	 */
	private void fillCalendarISWeekend(CalendarItem ci,int position)
	{
		if (calendarStartWeekIndex == Calendar.MONDAY)
		{
			ci.isWeekend = position == 5 || position == 6;
		}
		else
		{
			ci.isWeekend = position == 0 || position == 6;
		}
	}
	public List<TableItem> getCalendarTableItemListOnlyCurrMonth(Calendar cal)
	{
			Calendar calendar = Calendar.getInstance();
			calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			List<TableItem> list = new ArrayList<TableItem>();
			return list;
	}
	
}
