/*
 * Binds DowncenterModel to downcenter_table through the generic reflection base, and makes every
 * list query that passes through the where, order, limit and group chain sort by modifytime,
 * newest first.
 */
package com.zenmenia.sqlite;

import android.content.Context;

import com.zenmenia.model.DowncenterModel;

import java.util.List;

public class DataDowncenterDB extends DataCommonDB2<DowncenterModel> {

    @Deprecated
    public DataDowncenterDB() {
        super();
    }

    public DataDowncenterDB(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "downcenter_table";
    }

    @Override
    public DowncenterModel getDataModel() {
        return new DowncenterModel();
    }

    public List<DowncenterModel> getDownModelList(String modifytime) {
        String where = null;
        // A null or empty modifytime leaves where null and returns every row; otherwise only rows
        // whose modifytime is at or before the given value are kept, with quotes doubled for the
        // literal.
        if (modifytime != null && modifytime.length() > 0) {
            where = "modifytime <= '" + modifytime.replace("'", "''") + "'";
        }
        return super.getModelList(where);
    }

    @Override
    public List<DowncenterModel> getModelList(String where, String orderBy, String limit, String groupby) {
        return super.getModelList(where, "modifytime desc", limit, groupby);
    }
}
