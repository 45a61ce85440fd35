/*
 * Stores dictionary entries from server JSON in dictionary_table and reads them back as
 * DictionaryModel id and name pairs, either one by id or all rows.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.DictionaryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataDictionaryDB extends DataBaseDB {

    public DataDictionaryDB(Context context) {
        super(context);
    }

    public Long insertDictionary(JSONArray jArray) {
        long id = 0;
        JSONObject jObject = null;
        // An element that fails to parse is skipped; the last row id is returned, or 0.
        for (int i = 0; i < jArray.length(); i++) {
            try {
                jObject = jArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("dicId", CommonMethod.getJsonString(jObject, "objuid", ""));
                values.put("name", CommonMethod.getJsonString(jObject, "name", ""));

                // replace removes a row that clashes on a unique key first, so when dicId is
                // unique an entry sent again overwrites its old row.
                id = db.replace("dictionary_table", null, values);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Positional: column 0 goes to id and column 1 to name, so it depends on the table's column
     * order and on a cursor that selects every column.
     */
    public DictionaryModel fillModel(Cursor cursor) {
        DictionaryModel model = new DictionaryModel();
        model.id = cursor.getString(0);
        model.name = cursor.getString(1);
        return model;
    }

    public DictionaryModel getDictionary(String dictionaryId) {
        // Quotes in the id are doubled for the SQL literal; a null id becomes the text "null".
        String where = "dicId = '" + String.valueOf(dictionaryId).replace("'", "''") + "'";

        List<DictionaryModel> list = getDictionaryModelList(where);

        // A missing id yields a new, unfilled DictionaryModel instead of null, so callers need no
        // null check but get no signal that the entry was absent.
        return list.isEmpty() ? new DictionaryModel() : list.get(0);
    }

    public List<DictionaryModel> getDictionaryModelListAll() {
        return getDictionaryModelList(null);
    }

    private List<DictionaryModel> getDictionaryModelList(String where) {
        List<DictionaryModel> list = new ArrayList<DictionaryModel>();
        // No order is given, so rows come back in whatever order SQLite yields.
        Cursor cursor = db.query("dictionary_table", null, where, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(fillModel(cursor));
        }
        cursor.close();
        return list;
    }
}
