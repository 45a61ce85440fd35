/*
 * Formats and parses dates with Calendar and SimpleDateFormat: dates come out as yyyy-MM-dd and
 * times as 24-hour HH:mm or HH:mm:ss, with fields zero-padded by addZero. getDateStr and
 * getTimeStr are the building blocks that the month and date-time methods combine; the month
 * methods move the day of the passed Calendar, so callers should pass a copy if they need it
 * intact.
 */
package solritec.free.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历处理工具
 */
public class DateUtil {

    public static List<String> getMonthDateStrList(Calendar _calendar) {
        List<String> monthDayList = new ArrayList<String>();
        // Sets each day from 1 to the month's actual length, so February 2024 yields 29 strings
        // "2024-02-01" to "2024-02-29" and leaves the calendar on the 29th.
        int maxDay = _calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= maxDay; i++) {
            _calendar.set(Calendar.DAY_OF_MONTH, i);
            monthDayList.add(getDateStr(_calendar));
        }
        return monthDayList;
    }

    public static String[] getMonthBeginEndStr(Calendar _calendar) {
        String[] begEndDateArr = new String[2];
        // Also changes the passed calendar; index 0 holds the first day and index 1 the last day.
        _calendar.set(Calendar.DAY_OF_MONTH, 1);// 开始日期
        begEndDateArr[0] = getDateStr(_calendar);
        int maxDay = _calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        _calendar.set(Calendar.DAY_OF_MONTH, maxDay);// 结束日期
        begEndDateArr[1] = getDateStr(_calendar);
        return begEndDateArr;

    }

    public static String getWeek(String _dateStr) {
        String weekStr = "";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = df.parse(_dateStr);
            // Weekday name in the default locale; a parse failure gives an empty string.
            df = new SimpleDateFormat("EEEE");
            weekStr = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekStr;
    }

    public static String addZero(int iJ) {
        // Pads only 0 to 9: 7 gives "07", while 12 and -3 pass through unchanged.
        return (-1 < iJ && iJ < 10) ? "0" + iJ : iJ + "";
    }

    public static String addZero(String tt) {
        // Pads only one-character strings; null and longer text are returned as is.
        return (tt != null && tt.length() == 1) ? "0" + tt : tt;
    }

    public static Calendar getCalendarByStr(String dateTimeStr) throws Exception {
        return getCalendarByStr(dateTimeStr, 1);
    }

    /**
     * searchType picks the pattern: 1 date and time, 2 date only, 3 time only; any other value
     * returns null, and text that does not match throws ParseException. With type 3 the date part
     * defaults to 1970-01-01.
     */
    public static Calendar getCalendarByStr(String dateTimeStr, int searchType) throws Exception {
        DateFormat df = null;
        if (searchType == 1) {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (searchType == 2) {
            df = new SimpleDateFormat("yyyy-MM-dd");
        } else if (searchType == 3) {
            df = new SimpleDateFormat("HH:mm");
        } else {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(df.parse(dateTimeStr));
        return calendar;
    }

    public static String getDateTimeStr() {
        Calendar _calendar = Calendar.getInstance();
        return getDateStr(_calendar) + " " + getTimeStr(_calendar);
    }

    public static String getDateTimeAndSecondStr() {
        Calendar _calendar = Calendar.getInstance();
        return getDateStr(_calendar) + " " + getTimeStr(_calendar, true);
    }


    public static String getDateTimeStr(Calendar _calendar) {
        return getDateStr(_calendar) + " " + getTimeStr(_calendar);
    }

    public static String getDateStr(Calendar _calendar) {
        StringBuffer dateSb = new StringBuffer();
        dateSb.append(_calendar.get(Calendar.YEAR))
                .append("-")
                .append(addZero(_calendar.get(Calendar.MONTH) + 1))
                .append("-")
                .append(addZero(_calendar.get(Calendar.DAY_OF_MONTH)));
        return dateSb.toString();
    }

    public static String getDateYearMonthStr() {
        Calendar _calendar = Calendar.getInstance();
        return getDateYearMonthStr(_calendar);
    }

    public static String getDateYearMonthStr(Calendar _calendar) {
        StringBuffer dateSb = new StringBuffer();
        dateSb.append(_calendar.get(Calendar.YEAR))
                .append("-")
                .append(addZero(_calendar.get(Calendar.MONTH) + 1));
        return dateSb.toString();
    }

    public static String getTimeStr(Calendar _calendar) {
        return getTimeStr(_calendar, false);
    }


    public static String getTimeStr(Calendar _calendar, boolean hasSecond) {
        StringBuffer dateSb = new StringBuffer();
        // HOUR_OF_DAY gives 0 to 23, so 3 pm prints as "15".
        dateSb.append(addZero(_calendar.get(Calendar.HOUR_OF_DAY)));
        dateSb.append(":");
        dateSb.append(addZero(_calendar.get(Calendar.MINUTE)));
        if (hasSecond) {
            dateSb.append(":");
            dateSb.append(addZero(_calendar.get(Calendar.SECOND)));
        }
        return dateSb.toString();
    }

}
