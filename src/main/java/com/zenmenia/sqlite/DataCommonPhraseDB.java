/*
 * Keeps stock phrases in useful_word_table: insertCommonPhrase copies the server's JSON fields
 * onto table columns with replace, and the readers return id and name pairs sorted by orderNum,
 * either all of them or only those of one type.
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

public class DataCommonPhraseDB extends DataBaseDB {

    public DataCommonPhraseDB(Context context) {
        super(context);
    }

    public static final int MODE_RATING = 1;// 表扬
    public static final int MODE_SEGMENT = 2;// 分割线

    public Long insertCommonPhrase(JSONArray jArray) {
        long id = 0;
        JSONObject jObject = null;
        // An element that fails to parse is skipped; the last row id is returned, or 0.
        for (int i = 0; i < jArray.length(); i++) {
            try {
                jObject = jArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put("wordId", CommonMethod.getJsonString(jObject, "objuid", ""));
                values.put("name", CommonMethod.getJsonString(jObject, "worddesc", ""));
                values.put("type", CommonMethod.getJsonString(jObject, "wordtype", ""));
                values.put("orderNum", CommonMethod.getJsonString(jObject, "ordernum", ""));

                // replace removes a row that clashes on a unique key first, so when wordId is
                // unique a phrase sent again overwrites its old row.
                id = db.replace("useful_word_table", null, values);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return id;
    }

    public List<DictionaryModel> getCommonPhraseListAll() {
        return getCommonPhraseList(null, "orderNum");
    }

    public List<DictionaryModel> getCommonPhraseListByType(String type) {
        // Quotes in type are doubled for the SQL literal; a null type becomes the text "null".
        String whereClause = "type = '" + String.valueOf(type).replace("'", "''") + "'";
        return getCommonPhraseList(whereClause, "orderNum");
    }

    private List<DictionaryModel> getCommonPhraseList(String where, String order) {
        // Reads by position: id and name come from the table's first two columns, and the type and
        // orderNum values are not copied into the model.
        Cursor cursor = db.query("useful_word_table", null, where, null, null, null, order);

        List<DictionaryModel> list = new ArrayList<DictionaryModel>();
        while (cursor.moveToNext()) {
            DictionaryModel model = new DictionaryModel();
            model.id = cursor.getString(0);
            model.name = cursor.getString(1);
            list.add(model);
        }

        cursor.close();

        return list;
    }
}
