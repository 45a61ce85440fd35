package com.zenmenia.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历计算
 * 按农历年表（1900～2100年）推算公历日期对应的农历月、日。
 * getLunarDate 返回日历格子上的文字或完整的日名，getLunarMonth 返回最近一次推算的日期所在的农历月名。
 */
public class LunarCalendar
{
	/**
	 * 农历1900～2100年每年的月份信息：
	 * 低4位为闰月月份（0为无闰月）；第4～15位依次为12～1月是否为大月（30天）；第16位为闰月是否为大月
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
		0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x0ada2,0x095b0,0x14977,
		0x04970,0x0a4b0,0x0b4b5,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
		0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
		0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
		0x06ca0,0x0b550,0x15355,0x04da0,0x0a5b0,0x14573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
		0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
		0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
		0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x0af46,0x0ab60,0x09570,
		0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096d5,0x092e0,
		0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
		0x0a950,0x0b4a0,0x0baa4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x052b0,0x0a930,
		0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4e0,0x0d260,0x0ea65,0x0d530,
		0x05aa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
		0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
		0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
		0x092e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
		0x052d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
		0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
		0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
		0x0d520
	};
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = MIN_YEAR + LUNAR_INFO.length - 1;
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_NUM = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** 农历1900年正月初一 = 公历1900-01-31，与1970-01-01相差的天数 */
	private static final long BASE_EPOCH_DAY = epochDay(1900, 1, 31);

	private int lunarMonth;
	private boolean isLeapMonth;
	private int lunarDay;
	private boolean valid;

	/**
	 * 推算公历日期的农历日期
	 * @param year 公历年
	 * @param month 公历月（1～12）
	 * @param day 公历日
	 * @param isFull true：完整的日名（如“初一”）；false：日历格子上显示的文字，每月初一显示月名（如“正月”“闰四月”），其余为日名
	 * @return 超出年表范围时返回空串
	 */
	public String getLunarDate(int year, int month, int day, boolean isFull)
	{
		compute(year, month, day);
		if (!valid)
		{
			return "";
		}
		if (!isFull && lunarDay == 1)
		{
			return getLunarMonth();
		}
		return getDayName(lunarDay);
	}

	/**
	 * 最近一次 getLunarDate 推算的日期所在的农历月名，如“正月”“闰四月”“腊月”
	 */
	public String getLunarMonth()
	{
		if (!valid)
		{
			return "";
		}
		return (isLeapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
	}

	private void compute(int year, int month, int day)
	{
		valid = false;
		long offset = epochDay(year, month, day) - BASE_EPOCH_DAY;
		if (offset < 0)
		{
			return;
		}
		// 逐年减去农历年的天数，得到农历年
		int y = MIN_YEAR;
		int days = yearDays(y);
		while (offset >= days)
		{
			offset -= days;
			y++;
			if (y > MAX_YEAR)
			{
				return;
			}
			days = yearDays(y);
		}
		// 逐月减去天数，闰月排在同名月之后
		int leap = leapMonth(y);
		int m = 1;
		boolean leapFlag = false;
		while (true)
		{
			int monthLen = leapFlag ? leapDays(y) : monthDays(y, m);
			if (offset < monthLen)
			{
				break;
			}
			offset -= monthLen;
			if (!leapFlag && m == leap)
			{
				leapFlag = true;
			}
			else
			{
				leapFlag = false;
				m++;
			}
		}
		lunarMonth = m;
		isLeapMonth = leapFlag;
		lunarDay = (int) offset + 1;
		valid = true;
	}

	private static String getDayName(int day)
	{
		if (day == 10)
		{
			return "初十";
		}
		if (day == 20)
		{
			return "二十";
		}
		if (day == 30)
		{
			return "三十";
		}
		return DAY_TEN[day / 10] + DAY_NUM[(day - 1) % 10];
	}

	/** 农历y年的总天数 */
	private static int yearDays(int y)
	{
		int sum = 12 * 29;
		int info = LUNAR_INFO[y - MIN_YEAR];
		for (int i = 0x8000; i > 0x8; i >>= 1)
		{
			if ((info & i) != 0)
			{
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	/** 农历y年闰月的天数，无闰月为0 */
	private static int leapDays(int y)
	{
		if (leapMonth(y) == 0)
		{
			return 0;
		}
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历y年闰哪个月，无闰月为0 */
	private static int leapMonth(int y)
	{
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	/** 农历y年m月（非闰月）的天数 */
	private static int monthDays(int y, int m)
	{
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/** 公历日期距1970-01-01的天数 */
	private static long epochDay(int year, int month, int day)
	{
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTimeInMillis() / DAY_MILLIS;
	}
}
