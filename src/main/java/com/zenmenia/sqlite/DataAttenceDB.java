/*
 * Keeps attendance records in attence_table through the generic DataCommonDB2 base, which gets its
 * table and model type from getTableName and getDataModel. Server JSON is merged so that there is
 * one row per baby and day: an existing row for that babyuid and date is updated, and otherwise
 * the base insert runs. attencedate is cut to its first 10 characters both when stored and when
 * looked up, so the two always compare equal. The query helpers build clauses on attencedate and
 * babyuid, and getModelList always sorts by date, newest first.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.AttenceModel;

import java.util.List;

import org.json.JSONObject;

/**
 * 考勤表来自服务器的操作
 * 
 */
public class DataAttenceDB extends DataCommonDB2<AttenceModel> {
    @Deprecated
    public DataAttenceDB() {
    }

    public DataAttenceDB(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "attence_table";
    }

    @Override
    public AttenceModel getDataModel() {
        return new AttenceModel();
    }

    @Override
    protected void customContentValues(ContentValues cv) throws Exception {
        String attencedate = cv.getAsString("attencedate");
        cv.put("attencedate", handlerAttencedate(attencedate));
    }

    private String handlerAttencedate(String attencedate) {
        // For example, "2014-03-05 08:00:00" becomes "2014-03-05". A value of 10 characters or
        // fewer is kept unchanged.
        return attencedate.length() > 10 ? attencedate.substring(0, 10) : attencedate;
    }

    @Override
    protected Long insertFromServer(JSONObject json) throws Exception {
        Long rst = -1L;
        String babyuid = CommonMethod.getJsonString(json, "babyuid", null);
        String attencedate = CommonMethod.getJsonString(json, "attencedate", null);

        // When babyuid or attencedate is missing, nothing is written and -1 is returned.
        if (babyuid == null || attencedate == null) {
            rst = -1L;
        } else {
            // The incoming date is trimmed before the lookup so that it matches the trimmed value
            // stored earlier.
            List<AttenceModel> attList = getAttenceAddModelList(handlerAttencedate(attencedate), babyuid);
            if (!attList.isEmpty()) { //存在就更新否则创建
                // Updates the first match by its objuid, and the result is whatever updateDB
                // returns.
                rst = updateDB(json, "objuid" + " = " + DatabaseUtils.sqlEscapeString(attList.get(0).objuid));
            } else {
                rst = super.insertFromServer(json);
            }
        }
        return rst;
    }

    /**
     * 默认考勤按时间倒排
     */
    @Override
    public List<AttenceModel> getModelList(String clause, String orderby, String limit, String groupby) {
        // The caller's orderby is ignored, and every list is sorted by attencedate descending.
        return super.getModelList(clause, "attencedate" + " desc", limit, groupby);
    }

    /**
     * 获取[start,end)的考勤数据
     * 
     * @param attencedateStart
     * @param attencedateEnd
     * @param babyIds
     * @return
     */
    public List<AttenceModel> getAttenceModelList(String attencedateStart, String attencedateEnd, String... babyIds) {
        String clauseSql = getClause("attencedate", attencedateStart, attencedateEnd, babyIds);
        return getModelList(clauseSql);
    }

    /**
     * 获取某一天的考勤数据
     * 
     * @param attencedate
     * @param babyIds
     * @return
     */
    public List<AttenceModel> getAttenceAddModelList(String attencedate, String... babyIds) {
        String clauseSql = getClause("attencedate", attencedate, babyIds);
        return getModelList(clauseSql);
    }

    public String getClause(String DBStr, String dbStartData, String dbEndData, String... babyIds) {
        StringBuffer sb = new StringBuffer();
        if (dbStartData != null && dbEndData != null) {
            // A half-open range: start "2014-03-01" and end "2014-04-01" select all of March. If
            // either bound is null, no date condition is added.
            sb.append(" ").append(DBStr).append(" >= ").append(DatabaseUtils.sqlEscapeString(dbStartData)).append(" and ").append(DBStr).append(" < ").append(DatabaseUtils.sqlEscapeString(dbEndData));
        }
        getBabySql(sb, babyIds);
        return sb.toString();
    }

    public String getClause(String DBStr, String dbData, String... babyIds) {
        StringBuffer sb = new StringBuffer();

        // A null or empty date adds no date condition, so only the baby filter applies.
        if (dbData != null && dbData.length() > 0) {
            sb.append(" ").append(DBStr).append(" = ").append(DatabaseUtils.sqlEscapeString(dbData));
        }
        getBabySql(sb, babyIds);
        return sb.toString();
    }

    private void getBabySql(StringBuffer sb, String... babyIds) {
        // The baby filter is added only when the first id is non-empty. " and " is placed only
        // after a date condition, so with no date and no ids the clause is an empty string.
        if (babyIds != null && babyIds.length > 0 && babyIds[0] != null && babyIds[0].length() > 0) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(" babyuid in ").append(CommonMethod.buildInSql(babyIds));
        }
    }
}
