package com.zenmenia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 农历推算：春节、闰月、月末与年表边界
 */
public class LunarCalendarTest {

	private static String full(LunarCalendar lc, int y, int m, int d) {
		// 与 CalendarUtil 相同的调用顺序：先取格子文字，再取月名 + 完整日名
		String cell = lc.getLunarDate(y, m, d, false);
		return cell + "|" + lc.getLunarMonth() + lc.getLunarDate(y, m, d, true);
	}

	@Test
	public void knownDates() {
		LunarCalendar lc = new LunarCalendar();
		// 春节：格子上显示月名
		assertEquals("正月|正月初一", full(lc, 1900, 1, 31));
		assertEquals("正月|正月初一", full(lc, 2000, 2, 5));
		assertEquals("正月|正月初一", full(lc, 2024, 2, 10));
		assertEquals("正月|正月初一", full(lc, 2025, 1, 29));
		// 除夕：大月三十、小月廿九
		assertEquals("三十|腊月三十", full(lc, 2024, 2, 9));
		assertEquals("廿九|腊月廿九", full(lc, 2025, 1, 28));
		// 闰月排在同名月之后
		assertEquals("闰二月|闰二月初一", full(lc, 2023, 3, 22));
		assertEquals("三十|二月三十", full(lc, 2023, 3, 21));
		assertEquals("闰四月|闰四月初一", full(lc, 2020, 5, 23));
		assertEquals("五月|五月初一", full(lc, 2020, 6, 21));
		assertEquals("闰冬月|闰冬月初一", full(lc, 2033, 12, 22));
		// 中秋、初十、二十
		assertEquals("十五|八月十五", full(lc, 2024, 9, 17));
		assertEquals("初十|八月初十", full(lc, 2024, 9, 12));
		assertEquals("二十|八月二十", full(lc, 2024, 9, 22));
		assertEquals("冬月|冬月初一", full(lc, 2024, 12, 1));
		// 超出年表范围为空串
		assertEquals("|", full(lc, 1900, 1, 30));
		assertEquals("|", full(lc, 2101, 2, 1));
	}
}
