/*
 * Stores activities received from the server as JSON in activity_table and reads them back with a
 * reply count taken from comment_table. insertActivity maps each JSON object onto the table's
 * columns and writes it with REPLACE. Each query method only builds a where clause and hands it to
 * getActivityByClause, which adds the join, grouping, newest-first ordering and, when paging was
 * switched on through the inherited beginAt or size, a limit. fillModel reads columns by position,
 * so it depends on the first eight columns of activity_table being in the order it reads them.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.ActivityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动表的操作。
 * 
 */
public class DataActivityDB extends DataBaseDB {

    public DataActivityDB(Context context) {
        super(context);

    }

    /**
     * 插入服务器发回来的活动数据。
     * 
     * @param jArray
     * @return 最后一次写入的行号，-1=失败。
     */
    public Long insertActivity(JSONArray jArray) {
        // Holds the row id returned by the last replace, not a count. It stays 0 for an empty
        // array or when no element is written, and becomes -1 if the last replace fails.
        long insertCount = 0;
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = jArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("activityId", CommonMethod.getJsonString(jObject, "objuid", ""));
                values.put("name", CommonMethod.getJsonString(jObject, "activityname", ""));
                values.put("content", CommonMethod.getJsonString(jObject, "activitydesc", ""));
                values.put("position", CommonMethod.getJsonString(jObject, "position", ""));
                values.put("note", CommonMethod.getJsonString(jObject, "note", ""));
                values.put("notice", CommonMethod.getJsonString(jObject, "notice", ""));
                values.put("classId", CommonMethod.getJsonString(jObject, "classuid", ""));
                // Keeps only the date part, e.g. "2014-03-05 09:30:00" becomes "2014-03-05". A
                // value shorter than 10 characters throws, which skips only this activity.
                values.put("time", CommonMethod.getJsonString(jObject, "activitytime", "").substring(0, 10));
                // REPLACE inserts a new row, or replaces the row whose unique key matches, and
                // returns the new row id or -1 on failure.
                insertCount = db.replace("activity_table", null, values);
            } catch (Exception e) {
                // A bad element, such as a JSON error or a time too short to cut, is only printed,
                // and the loop moves on to the next element.
                e.printStackTrace();
            }
        }

        return insertCount;
    }

    /**
     * 获得时间不晚于endDateString的活动
     * 
     * @param endDateString
     * @return
     */
    public List<ActivityModel> getActivityByEndDate(String endDateString) {
        String where = null;
        // With a null or empty end date no clause is built, so every activity is returned. The
        // check is a text comparison against the stored "yyyy-MM-dd" values, so a bound of
        // "2014-03-05" includes activities on that day.
        if (endDateString != null && endDateString.length() > 0) {
            where = "a.time <= " + DatabaseUtils.sqlEscapeString(endDateString);
        }
        return getActivityByClause(where);
    }

    /**
     * 获得活动列表
     * 
     * @param activityIds
     * @return
     */
    public List<ActivityModel> getActivityList(String... activityIds) {
        // The in-list text, including how the ids are quoted, comes from CommonMethod.buildInSql.
        return getActivityByClause("activityId in" + CommonMethod.buildInSql(activityIds));
    }


    /**
     * 获得活动，按时间倒序排列
     * 
     * @param clause
     * @return
     */
    public List<ActivityModel> getActivityByClause(String clause) {
        List<ActivityModel> mList = new ArrayList<ActivityModel>();
        ActivityModel activityModel = new ActivityModel();

        StringBuffer sb = new StringBuffer();
        // The left join keeps activities that have no comments. count(b.commentid) skips the nulls
        // the join produces for them, so those activities get a replycount of 0.
        sb.append("select a.*,count(b.commentid ) replycount from ").append("activity_table")
                .append(" as a left join ").append("comment_table").append(" as b on a.activityId  = b.linkid ");
        if (null != clause && clause.length() > 0) {
            sb.append(" where ").append(clause);
        }
        // The join yields one row per comment, and grouping by activityId folds these back into
        // one row per activity.
        sb.append(" group by a.activityId order by a.time desc");
        // Once beginAt or size has been called on this instance, the flag stays true, so every
        // later query on it is paged as well. For example, begin 20 and size 20 give "limit
        // 20,20", which is the third page.
        if (isLimitQuery) {
            sb.append(" limit ").append(begin).append(",").append(size);
        }
        Cursor _Cursor = db.rawQuery(sb.toString(), null);
        while (_Cursor.moveToNext()) {
            activityModel = fillModel(_Cursor);
            // replycount is the aggregate column from the select, read by name because its
            // position follows a.*.
            activityModel.num = _Cursor.getString(_Cursor.getColumnIndex("replycount"));
            mList.add(activityModel);
        }
        _Cursor.close();

        return mList;

    }

    /**
     * 填充活动的实体类
     * 
     * @param _Cursor
     * @return
     */
    public ActivityModel fillModel(Cursor _Cursor) {
        ActivityModel activityModel = new ActivityModel();
        // Reads by index. In getActivityByClause the query selects a.* first, so indexes 0 to 7
        // fall on activity_table's own columns.
        activityModel.id = _Cursor.getString(0);
        activityModel.name = _Cursor.getString(1);
        activityModel.content = _Cursor.getString(2);
        activityModel.time = _Cursor.getString(3);
        activityModel.position = _Cursor.getString(4);
        activityModel.note = _Cursor.getString(5);
        activityModel.notice = _Cursor.getString(6);
        activityModel.classId = _Cursor.getString(7);
        return activityModel;
    }

    /**
     * 根据uid查找ActivityModel实体类
     * 
     * @param uid
     * @return
     */
    public ActivityModel getActivity(String uid) {
        String clause = "activityId = " + DatabaseUtils.sqlEscapeString(uid);
        return getActivityModel(clause);
    }

    /**
     * 负责getActivity调用，根据查询条件从数据库查出ActivityModel实体类
     * 
     * @param clause 查询条件
     * @return
     */
    private ActivityModel getActivityModel(String clause) {
        ActivityModel _activityModel = new ActivityModel();
        // Null columns select every column. The loop keeps the last matching row, and when nothing
        // matches the caller gets an empty ActivityModel, not null.
        Cursor _Cursor = db.query("activity_table", null, clause, null, null, null, null);
        while (_Cursor.moveToNext()) {
            _activityModel = fillModel(_Cursor);
        }
        _Cursor.close();

        return _activityModel;

    }

}
