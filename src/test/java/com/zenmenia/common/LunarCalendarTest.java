/*
 * Walks every day from 1900-01-31 in UTC and compares LunarCalendar's month and day names with
 * what ICU formats for the Chinese calendar. The walk stops when the cell text comes back empty at
 * the end of the table. Mismatches on month-start cells are collected and compared with a fixed
 * list. The stopping date and the last ICU text check where the table ends.
 */
package com.zenmenia.common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.icu.text.SimpleDateFormat;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * 农历推算：年表范围内逐日与宿主的 ICU 农历对照，格子文字与年表边界
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LunarCalendarTest {

	private static String full(LunarCalendar lc, int y, int m, int d) {
		// 与 CalendarUtil 相同的调用顺序：先取格子文字，再取月名 + 完整日名
		String cell = lc.getLunarDate(y, m, d, false);
		return cell + "|" + lc.getLunarMonth() + lc.getLunarDate(y, m, d, true);
	}

	@Test
	public void everyDayMatchesIcu() {
		LunarCalendar lc = new LunarCalendar();
		// The hanidays override makes ICU print the month name followed by the day in Chinese
		// numerals, the same shape as LunarCalendar's month plus full day name.
		SimpleDateFormat icu = new SimpleDateFormat("MMMMd", "d=hanidays", new ULocale("zh@calendar=chinese"));
		icu.setCalendar(new ChineseCalendar(TimeZone.GMT_ZONE));
		Calendar day = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		day.clear();
		day.set(1900, Calendar.JANUARY, 31);
		StringBuilder moved = new StringBuilder();
		String expected;
		while (true) {
			int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DATE);
			// ICU names the eleventh month 十一月 while the calendar under test uses 冬月, so it is
			// rewritten before comparing.
			expected = icu.format(day.getTime()).replace("十一月", "冬月");
			String cell = lc.getLunarDate(y, m, d, false);
			// An empty cell marks the first day past the table. expected still holds ICU's text
			// for that day, which the assertion after the loop checks.
			if (cell.isEmpty()) {
				break;
			}
			// Only mismatches on days whose cell ends in 月, the first days of months, are
			// recorded. Mismatches on other days are not collected.
			if (!expected.equals(lc.getLunarMonth() + lc.getLunarDate(y, m, d, true)) && cell.endsWith("月")) {
				// %tF formats the date as yyyy-MM-dd, giving entries such as 1917-03-23闰二月
				// followed by a space.
				moved.append(String.format("%tF%s ", day, cell));
			}
			day.add(Calendar.DATE, 1);
		}
		// 年表止于农历2100年末
		assertEquals("2101-01-29正月初一", String.format("%tF", day) + expected);
		// ICU 的朔与中气时刻是近似值，离北京时间午夜二十分钟以内时会落错日子；这些月按精确的朔、中气时刻（2027年春节为2月6日）
		assertEquals("1917-03-23闰二月 1917-04-21三月 1922-06-25闰五月 1922-07-24六月 1954-02-03正月 1955-02-22二月 "
				+ "1987-07-26闰六月 1987-08-24七月 1999-01-17腊月 2012-08-17七月 2018-11-08十月 2027-02-06正月 "
				+ "2030-02-03正月 2070-03-12二月 ", moved.toString());
		// 格子上初一显示月名，其余为日名；年表之前为空串
		assertEquals("正月|正月初一", full(lc, 2027, 2, 6));
		assertEquals("廿九|腊月廿九", full(lc, 2027, 2, 5));
		// Before the table, both the cell and the month-plus-day text are empty, leaving only the
		// separator.
		assertEquals("|", full(lc, 1900, 1, 30));
	}
}
