package solritec.free.date;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 日历月格（CalendarUtil）所依赖的日期规则
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {

	@Test
	public void monthListAndRangeStayInTheMonth() {
		Calendar feb = Calendar.getInstance();
		feb.set(2024, Calendar.FEBRUARY, 10);
		List<String> days = DateUtil.getMonthDateStrList(feb);
		assertEquals(29, days.size());
		assertEquals("2024-02-01", days.get(0));
		assertEquals("2024-02-29", days.get(28));

		Calendar nov = Calendar.getInstance();
		nov.set(2026, Calendar.NOVEMBER, 3);
		String[] range = DateUtil.getMonthBeginEndStr(nov);
		assertEquals("2026-11-01", range[0]);
		assertEquals("2026-11-30", range[1]);
	}
}
