/*
 * Base for the table helpers. It holds the Context, the writable database taken from the DBHelper
 * singleton, and the paging state. beginAt and size switch on paging and return this so calls can
 * be chained, and subclass queries read begin and size only while isLimitQuery is true. The
 * transaction wrappers print any error instead of throwing it.
 */
package com.zenmenia.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作基类
 * 
 */

public abstract class DataBaseDB {

    /**
     * 默认分页大小
     */
    public static final int SIZE_DEFAULT = 20;
    
    protected Context context;
    /*******************
     * 继承数据
     **********************************************/
    protected SQLiteDatabase db;

    /*******************
     * 分页查询数据
     **********************************************/
    /**
     * 默认不分页
     */
    protected int size = SIZE_DEFAULT;
    protected boolean isLimitQuery = false;
    protected int begin = 0;

    /**
     * Leaves context and db null, so no query can run on an instance made this way.
     */
    public DataBaseDB() {
        super();
    }

    public DataBaseDB(Context context) {
        super();
        this.context = context;
        db = DBHelper.getInstance(context).getWritableDatabase();
    }

    /*******************
     * 开始查询
     **********************************************/
    /**
     * 从第几条开始
     * 
     * @param beginNum 最小为0
     * @return
     */
    public DataBaseDB beginAt(int beginNum) {
        isLimitQuery = true;
        // A negative start is raised to 0.
        begin = beginNum < 0 ? 0 : beginNum;
        return this;
    }

    /**
     * 每页条数。
     * 
     * @param sizeNum 最小为SIZE_DEFAULT
     * @return
     */
    public DataBaseDB size(int sizeNum) {
        isLimitQuery = true;
        // Values below SIZE_DEFAULT are raised to it; for example, size(5) gives pages of 20.
        size = sizeNum < SIZE_DEFAULT ? SIZE_DEFAULT : sizeNum;
        return this;
    }

    /*******************
     * 开始操作
     **********************************************/
    public void beginTransaction() {
        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endTransaction() {
        try {
            // The transaction is always marked successful before it ends, so everything done since
            // beginTransaction is committed.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
