/*
 * Reads babies from baby_table through DataCommonDB, whose generic helpers receive the table name
 * and BabyModel as the model class. The CREATE TABLE statement is built from BabyModel's fields by
 * genearteTableFieldSql. Every read goes through the three-argument getBabyList, which queries the
 * table and hands the cursor to fillModelAndCloseCursor; that method fills one BabyModel per row
 * with the inherited fillModel. Lookups of a single baby return an empty BabyModel rather than
 * null.
 */
package com.zenmenia.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.model.BabyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝表的操作
 * 
 */
public class DataBabyDB extends DataCommonDB {

    public DataBabyDB(Context context) {
        super(context);
    }

    /**
     * Static, so the schema text can be built without an instance or an open database.
     */
    public static String getCreatTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append("baby_table").append("(");
        sb.append(genearteTableFieldSql(BabyModel.class));
        sb.append(")");
        return sb.toString();
    }

    @Override
    public Class<?> getModelClass() {
        return BabyModel.class;
    }

    @Override
    public String getTableName() {
        return "baby_table";
    }

    /**
     * 填充cursor中的数据，并关闭游标
     * 
     * @param cursor
     * @return List<baby>
     */
    public List<BabyModel> fillModelAndCloseCursor(Cursor cursor) {
        List<BabyModel> mList = new ArrayList<BabyModel>();
        while (cursor.moveToNext()) {
            BabyModel babyModel = new BabyModel();
            // The inherited fillModel copies the cursor row's columns into the model.
            fillModel(babyModel, cursor);
            mList.add(babyModel);
        }
        // The cursor is closed here, so callers must not use it after this call.
        cursor.close();
        return mList;
    }

    /**
     * @param uid
     * @return
     */
    public BabyModel getBaby(String uid) {
        List<BabyModel> bbs = getBabyList("objuid = " + DatabaseUtils.sqlEscapeString(uid));
        // When no baby has this objuid, an empty BabyModel is returned instead of null.
        return bbs.isEmpty() ? new BabyModel() : bbs.get(0);
    }

    /**
     * 获得最近编辑过的宝贝
     * 
     * @return
     */
    public BabyModel getBabyLastModify() {
        // The limit "0,1" means offset 0 and one row, which is the baby with the latest
        // modifytime.
        List<BabyModel> bbs = getBabyList(null, "modifytime desc", "0,1");
        return bbs.isEmpty() ? new BabyModel() : bbs.get(0);
    }

    /**
     * 获得宝贝列表，登录着的排在前
     * 
     * @return
     */
    public List<BabyModel> getBabyListOrderLogin() {
        // Sorting descending puts rows with higher loginstatus values first.
        return getBabyList(null, "loginstatus" + " desc", null);
    }

    /**
     * 获得所有的宝贝
     * 
     * @return
     */
    public List<BabyModel> getBabyListAll() {
        return getBabyList(null);
    }

    public List<BabyModel> getBabyList(String selection, String orderby, String limits) {
        // A null selection returns every row, and a null orderby or limit leaves the query
        // unsorted or unlimited.
        Cursor cursor = db.query("baby_table", null, selection, null, null, null, orderby, limits);
        return fillModelAndCloseCursor(cursor);
    }

    /**
     * 按条件查询宝贝
     * 
     * @param selection
     * @return
     */
    public List<BabyModel> getBabyList(String selection) {
        return getBabyList(selection, null, null);
    }
}
