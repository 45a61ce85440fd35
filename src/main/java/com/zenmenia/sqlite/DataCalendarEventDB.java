/*
 * Keeps calendar events in calendarevent_table through the generic DataCommonDB2 base. Before
 * storing, begindate and finishdate are cut to minute precision. Lists are sorted by begindate and
 * then ordernum, whatever order the caller asks for. The date queries wrap the stored values in
 * SQLite's date() so that only the day part is compared with the given date.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.zenmenia.model.CalendarEventModel;

import java.util.List;

/**
 * 日程表来自服务器的操作
 * 
 */
public class DataCalendarEventDB extends DataCommonDB2<CalendarEventModel> {
    @Deprecated
    public DataCalendarEventDB() {
    }

    public DataCalendarEventDB(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "calendarevent_table";
    }

    @Override
    public CalendarEventModel getDataModel() {
        return new CalendarEventModel();
    }

    @Override
    protected void customContentValues(ContentValues cv) throws Exception {
        String begindate = cv.getAsString("begindate");
        cv.put("begindate", handlerDate(begindate));

        String finishdate = cv.getAsString("finishdate");
        cv.put("finishdate", handlerDate(finishdate));
    }

    private String handlerDate(String date) {
        // For example, "2014-03-05 09:30:00" becomes "2014-03-05 09:30". A value of 10 characters
        // or fewer is kept unchanged.
        return date.length() > 10 ? date.substring(0, 16) : date;
    }

    /**
     * 默认按照开始时间排序,越小越前
     */
    @Override
    public List<CalendarEventModel> getModelList(String clause, String orderby, String limit, String groupby) {
        // The caller's orderby is replaced, so events are listed by earliest start, with ordernum
        // breaking ties.
        return super.getModelList(clause, "begindate,ordernum", limit, groupby);
    }
    /**
     * 查询在时间date这天的所有事件
     * @param date
     * @return
     */
    public List<CalendarEventModel> getModelListByDate(String date) {
        String quotedDate = DatabaseUtils.sqlEscapeString(date);
        // Matches every event whose span covers the day. An event from 2014-03-01 to 2014-03-07 is
        // returned for 2014-03-05.
        String clause = " date(begindate) <= " + quotedDate + " and date(finishdate) >=" + quotedDate;
        return getModelList(clause);

    }
    /**
     * 查询所有在 [begindate,enddate]的事件
     * @param begindate
     * @param enddate
     * @return
     */
    public List<CalendarEventModel> getModelListByDateInterval(String begindate, String enddate) {
        String quotedBegin = DatabaseUtils.sqlEscapeString(begindate);
        String quotedEnd = DatabaseUtils.sqlEscapeString(enddate);
        StringBuilder sql = new StringBuilder();
        // The three cases are an event starting inside the interval, ending inside it, or covering
        // all of it, and together they catch any overlap. For the interval 03-05 to 03-10, an
        // event from 03-01 to 03-20 matches only the third case.
        sql.append(" (date(begindate) >= ").append(quotedBegin).append(" and date(begindate) <= ").append(quotedEnd).append(")")
                .append(" or  (date(finishdate) >= ").append(quotedBegin).append(" and date(finishdate) <= ").append(quotedEnd).append(")")
                .append(" or  (date(begindate) < ").append(quotedBegin)
                .append(" and date(finishdate) > ").append(quotedEnd).append(")");
        return getModelList(sql.toString());
    }

}
