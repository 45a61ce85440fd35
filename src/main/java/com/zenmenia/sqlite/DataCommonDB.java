/*
 * Abstract base that maps a model class onto a table by reflection: subclasses name the class and
 * the table, and the columns are the class's plain public fields. insertDB writes one row per
 * model or JSON object with replace, fillModel copies matching cursor columns back into a model,
 * and genearteTableFieldSql turns the same field list into column definitions for a CREATE TABLE
 * statement.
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

public abstract class DataCommonDB extends DataBaseDB {

    public DataCommonDB(Context context) {
        super(context);
    }

    /**
     * Columns are named after the fields; each value is taken as a string, from the JSON key of
     * the same name when model is a JSONObject, otherwise from the field on the model.
     */
    public Long insertDB(Object model) throws Exception {
        ContentValues values = new ContentValues();
        for (Field field : getDBFieldList()) {
            String dataStr = getDataStr(field, model);
            values.put(field.getName(), dataStr);
        }
        return db.replace(getTableName(), null, values);
    }

    /**
     * An element that throws ends the loop and the exception reaches the caller, while rows
     * written before it stay; the result is the last row id, or 0 for an empty array.
     */
    public Long insertFromServer(JSONArray jArray) throws Exception {
        long id = 0;
        for (int i = 0, leng = jArray.length(); i < leng; i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            id = insertDB(jObject);
        }
        return id;
    }


    public abstract Class<?> getModelClass();

    public abstract String getTableName();


    protected List<Field> getDBFieldList() {
        return getDBFieldList(getModelClass());
    }

    public static List<Field> getDBFieldList(Class<?> classType) {
        List<Field> fieldList = new ArrayList<Field>();
        Field[] fields = classType.getDeclaredFields();
        // 把所有的public属性find出来，但是不包括static 、final
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            // The whole modifier set is compared with PUBLIC, so only fields whose sole modifier
            // is public qualify; public fields that are also static, final, transient or volatile
            // are left out, and getDeclaredFields gives no inherited fields.
            if (modifiers == Modifier.PUBLIC) {
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    protected void fillModel(Object modelObj, Cursor cursor) {
        for (Field field : getDBFieldList()) {
            String name = field.getName();
            int index = cursor.getColumnIndex(name);
            // Fields with no matching cursor column keep their current value.
            if (index > -1) {
                String value = cursor.getString(index);
                CommonMethod.setValueFromReflect(name, value, modelObj);
            }
        }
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
     * String fields become varchar and every other type int, objuid is made the primary key, and
     * entries are comma-separated; fields objuid (String) and count (int) give "objuid varchar
     * PRIMARY KEY,count int ".
     */
    public static String genearteTableFieldSql(Class<?> classType) {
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
