/*
 * Generic reflection-based base for one table per model type: the subclass names the table and
 * hands out fresh model instances through getDataModel, whose class decides the columns. Writes go
 * through getContentValues, which fills a missing objuid, then through the customContentValues
 * hook, before replace or update. Reads all end in the six-argument getModelList, which applies
 * the inherited paging state and builds one new model per row. getCreatTableSql derives the CREATE
 * TABLE statement from the same field list, so schema and row mapping share one source.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DataCommonDB2<DataModel> extends DataBaseDB {

    @Deprecated
    public DataCommonDB2() {
        super();
    }

    public DataCommonDB2(Context context) {
        super(context);
    }

    /**
     * When the table was made by getCreatTableSql, objuid is its primary key, so replace keeps one
     * row per objuid.
     */
    public Long insertDB(Object model) throws Exception {
        ContentValues values = getContentValues(model);

        // A failing hook is printed and ignored, so the row is still written with whatever values
        // it holds.
        try {
            customContentValues(values);
        } catch (Exception e) {
            CommonMethod.printException(e);
        }

        return db.replace(getTableName(), null, values);
    }

    public ContentValues getContentValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field field : getDBFieldList()) {
            if (field.getName().equals("objuid")) {
                // When the objuid field reads as null, a value from CommonMethod.getUID() is set
                // on the model first, so the row and the model share the new id.
                if (getDataStr(field, model) == null) {
                    CommonMethod.setValueFromReflect("objuid", CommonMethod.getUID(), model);
                }
            }

            // Read after the possible objuid assignment, so a generated id ends up in the values.
            String dataStr = getDataStr(field, model);
            values.put(field.getName(), dataStr);
        }
        return values;
    }

    /**
     * 更新表中数据
     *
     * @param dataModel
     * @param where
     * @return
     * @throws Exception
     */
    public Long updateDB(Object dataModel, String where) throws Exception {
        ContentValues values = getContentValues(dataModel);

        try {
            customContentValues(values);
        } catch (Exception e) {
            CommonMethod.printException(e);
        }

        // Returns the number of rows changed, not a row id; a null where updates every row.
        return (long) db.update(getTableName(), values, where, null);
    }

    /**
     * Hook for subclasses to add or change columns just before a write; it does nothing here.
     */
    protected void customContentValues(ContentValues values) throws Exception {
    }

    public Long insertFromServer(JSONArray jArray) throws Exception {
        long id = 0;
        for (int i = 0, leng = jArray.length(); i < leng; i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            id = insertFromServer(jObject);
        }
        return id;
    }

    /**
     * Per-object step of the array overload, which stops at the first exception; a subclass can
     * override it to change how one server object is stored.
     */
    protected Long insertFromServer(JSONObject jObject) throws Exception {
        return insertDB(jObject);
    }

    /**
     * Calls getDataModel, so every call builds a new instance just to read its class.
     */
    private Class<?> getModelClass() {
        return getDataModel().getClass();
    }

    public abstract String getTableName();

    public abstract DataModel getDataModel();

    protected List<Field> getDBFieldList() {
        return getDBFieldList(getModelClass());
    }

    public static List<Field> getDBFieldList(Class<?> classType) {
        List<Field> fieldList = new ArrayList<Field>();
        Field[] fields = classType.getDeclaredFields();
        // 把所有的public属性find出来，但是不包括static 、final
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (modifiers == Modifier.PUBLIC) {
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * Returns the first row whose objuid matches, or null; quotes in the id are doubled, so a'b
     * becomes 'a''b'.
     */
    public DataModel getModel(String objuid) {
        List<DataModel> list = getModelList("objuid = '" + String.valueOf(objuid).replace("'", "''") + "'");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DataModel> getModelListAll() {
        // A null where selects every row.
        return getModelList(null);
    }

    public List<DataModel> getModelList(String where) {
        return getModelList(where, null, null);
    }

    public List<DataModel> getModelList(String where, String orderBy, String limit) {
        return getModelList(where, orderBy, limit, null);
    }

    public List<DataModel> getModelList(String where, String orderBy, String limit, String groupby) {
        return getModelList(getTableName(), null, where, orderBy, limit, groupby);
    }

    /**
     * @param tableName 可以是联合查询表名
     * @param columns   想要查询的列
     * @param where
     * @param orderBy
     * @param limit
     * @param groupby
     * @return
     */
    protected List<DataModel> getModelList(String tableName, String[] columns, String where, String orderBy, String limit, String groupby) {
        // When paging is on it replaces any limit the caller passed, giving "begin,size" such as
        // "20,10".
        if (isLimitQuery) {
            limit = begin + "," + size;
        }

        Cursor cursor = db.query(tableName, columns, where, null, groupby, null, orderBy, limit);

        return fillModelAndCloseCursor(cursor);
    }

    protected void fillModel(DataModel modelObj, Cursor cursor) {
        for (Field field : getDBFieldList()) {
            String name = field.getName();
            int index = cursor.getColumnIndex(name);
            if (index > -1) {
                String value = cursor.getString(index);
                CommonMethod.setValueFromReflect(name, value, modelObj);
            }
        }
    }

    private List<DataModel> fillModelAndCloseCursor(Cursor cursor) {
        List<DataModel> list = new ArrayList<DataModel>();
        while (cursor.moveToNext()) {
            // getDataModel has to return a new object on each call, otherwise every list entry
            // would be one model holding the last row's values.
            DataModel modelObj = getDataModel();
            fillModel(modelObj, cursor);
            list.add(modelObj);
        }
        cursor.close();
        return list;
    }

    private String getDataStr(Field field, Object model) {
        String result = "";
        if (model instanceof JSONObject) {
            String key = field.getName();
            JSONObject jObject = (JSONObject) model;
            result = CommonMethod.getJsonString(jObject, key, "");
        } else {
            result = CommonMethod.getValueFromReflect(field, model);
        }
        return result;
    }

    /**
     * For a model with String fields objuid and name on table t this gives "CREATE TABLE t(objuid
     * varchar PRIMARY KEY,name varchar)".
     */
    public String getCreatTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(getTableName());
        sb.append("(");
        sb.append(genearteTableFieldSql(getModelClass()));
        sb.append(")");
        return sb.toString();
    }

    public String genearteTableFieldSql(Class<?> classType) {
        int i = 0;
        StringBuffer fieldSql = new StringBuffer();
        List<Field> dbFieldList = getDBFieldList(classType);
        int size = dbFieldList.size();
        for (Field field : dbFieldList) {
            String fieldName = field.getName();
            fieldSql.append(fieldName);

            Class<?> fieldClass = field.getType();
            if (fieldClass.equals(String.class)) {// 字符串
                fieldSql.append(" varchar");
            } else {
                fieldSql.append(" int ");
            }

            if (fieldName.equals("objuid")) {
                fieldSql.append(" PRIMARY KEY");
            }

            if (i++ != size - 1) {
                fieldSql.append(",");
            }
        }
        return fieldSql.toString();
    }
}
