/*
 * Keeps photo albums in photo_album and the links from albums to photos in photo_album_link, fed
 * both from the phone and from server JSON. Changes made on the phone set sendStatus_mobile to
 * mark rows for syncing, and phone deletions only set deleteFlag, while server deletions remove
 * the album row. Reads drop flagged albums. The album list joins the links with photo_table to
 * count each album's photos and to pick a cover path. Operations on several albums share one
 * "albumId in (...)" clause built by buildInClauseFromId, and mergeAlbum relies on creating,
 * moving and flagging in that order.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.Const;
import com.zenmenia.model.AlbumModel;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataAlbumDB extends DataBaseDB {

    public DataAlbumDB(Context context) {
        super(context);
    }

    /**
     * 从手机端新建相册
     */
    public boolean insertAlbumFromMobile(AlbumModel albumModel) {
        albumModel.sendStatus_mobile = DBHelper.Send_Status_InsertOrUpdate;
        insertAlbum(albumModel);
        // insertAlbum assigns an id before it inserts. The result therefore only says whether an
        // id was set, not whether the row was written.
        return albumModel.getAlbumId() != null;
    }

    /**
     * 本月相册不存在时创建
     * 
     * @return 本月相册的id
     */
    public String insertCurrentMonthAlbumIfNotExists() {
        AlbumModel albumModel;
        // The album is found by matching its name exactly against this year-month string from
        // DateUtil.
        String albumName = DateUtil.getDateYearMonthStr();
        List<AlbumModel> modelList = getAlbumoModelList("name" + "=" + DatabaseUtils.sqlEscapeString(albumName));
        // getAlbumoModelList leaves out flagged albums, so if this month's album was deleted on
        // the phone, a new album with the same name is created.
        if (modelList.isEmpty()) {
            albumModel = new AlbumModel();
            albumModel.setName(albumName);
            albumModel.sendStatus_mobile = DBHelper.Send_Status_InsertOrUpdate;
            insertAlbum(albumModel);
        } else {
            // If several live albums share the name, the first row returned is used.
            albumModel = modelList.get(0);
        }
        return albumModel.getAlbumId();
    }

    /**
     * 从服务器创建，更新，删除相册
     * 
     * @param jArray
     */
    public boolean insertAlbumFromServer(JSONArray jArray) {
        // Holds the last REPLACE result. It stays -1 for an empty array or an array of deletions
        // only, so the method returns true only when the most recent REPLACE wrote a row.
        long insertCount = -1;
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jObject = jArray.getJSONObject(i);
                String albumId = CommonMethod.getJsonString(jObject, "objuid", "");
                // Albums whose modifytype equals Const.Modify_DELETEED are removed outright
                // instead of being written.
                if (IsDeletedByServer(jObject)) {
                    AlbumModel albumModel = new AlbumModel();
                    albumModel.setAlbumId(albumId);
                    deleteAlbumFromServer(albumModel);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("albumId", albumId);
                    values.put("name", CommonMethod.getJsonString(jObject, "albumname", ""));
                    values.put("albumtype", CommonMethod.getJsonString(jObject, "albumtype", ""));
                    // The default is used when createtime is missing. The first 16 characters keep
                    // "yyyy-MM-dd HH:mm", and a shorter value throws and skips that album.
                    values.put("creatTime", CommonMethod.getJsonString(jObject, "createtime", "2013-01-01 11:11:11").substring(0, 16));
                    // When a row with the same unique key exists, REPLACE deletes it and inserts a
                    // new one, so columns not put here, such as deleteFlag and sendStatus_mobile,
                    // take their defaults.
                    insertCount = db.replace("photo_album", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertCount != -1;
    }

    /**
     * 彻底删除
     * 
     * @param albumModel
     */
    public void deleteAlbumFromServer(AlbumModel... albumModel) {
        String clause = buildInClauseFromId(albumModel);
        // A hard delete of the album rows only. The link rows in photo_album_link are left as they
        // are.
        db.delete("photo_album", clause, null);
    }

    /**
     * 删除相册（标记删除）
     * 
     * @param albumModel
     */
    public void deleteAlbum(AlbumModel... albumModel) {
        ContentValues values = new ContentValues();
        values.put("sendStatus_mobile", DBHelper.Send_Status_Delete);
        values.put("deleteFlag", DBHelper.DELETEED);

        // The same albumId clause is applied to both tables, so the album and every link row
        // pointing to it are flagged and queued for sync together.
        String clause = buildInClauseFromId(albumModel);
        db.update("photo_album", values, clause, null);
        db.update("photo_album_link", values, clause, null);

    }

    /**
     * 更新相册
     * 
     * @param albumModel
     * @return int 表示受影响的行数
     * 
     */
    public int updateAlbum(AlbumModel albumModel) {
        ContentValues values = new ContentValues();
        values.put("name", albumModel.getName());
        values.put("sendStatus_mobile", DBHelper.Send_Status_InsertOrUpdate);

        // Only the name changes. The result is 0 when no album has this id.
        String sqlClause = "albumId" + "=" + DatabaseUtils.sqlEscapeString(albumModel.getAlbumId());

        return db.update("photo_album", values, sqlClause, null);
    }

    /**
     * 合并相册，将相片转移到一个新创建的相册,然后删除原相册
     * 
     * @param albumName
     * @param mergeFrom
     * @return
     */
    public boolean mergeAlbum(String albumName, AlbumModel... mergeFrom) {
        // 创建目标相册
        AlbumModel mergTo = new AlbumModel();
        mergTo.setName(albumName);
        // Creating the target first produces the new album id that the moved links point to.
        insertAlbumFromMobile(mergTo);

        // 合并相册，将相片更新到新建的相册
        mergeAlbumPhotos(mergTo.getAlbumId(), mergeFrom);

        // 删除被合并相册
        deleteAlbum(mergeFrom);
        // Always returns true. Failed steps are not reported.
        return true;

    }

    /**
     * 将相片直接从一个相册转移到另一个相册
     * 
     * @param mergeToAlbumId
     * @param mergeFrom
     * @return
     */
    public int mergeAlbumPhotos(String mergeToAlbumId, AlbumModel... mergeFrom) {

        String clause = buildInClauseFromId(mergeFrom);
        ContentValues values = new ContentValues();
        values.put("albumId", mergeToAlbumId);
        values.put("sendStatus_mobile", DBHelper.Send_Status_InsertOrUpdate);

        // Points every link of the source albums at the target and marks each one for sync. The
        // result is the number of links moved.
        return db.update("photo_album_link", values, clause, null);

    }

    /**
     * 获得相册列表，不含相机相册
     * 
     * @return
     */
    public List<AlbumModel> getAlbumManageList() {
        String customClause = "a." + "albumId" + " !='" + Const.AlbumId_By_Camera((CommonApplication) context.getApplicationContext()) + "'";
        return getAlbumList(customClause);
    }

    /**
     * 获得完整的相册列表，包含相机相册
     * 
     * @return
     */
    public List<AlbumModel> getAlbumList() {
        return getAlbumList(null);
    }

    /***
     * 获得相册以及相册封面
     * 
     * @param customClause
     * @return
     */
    private List<AlbumModel> getAlbumList(String customClause) {
        // Flagged albums are always excluded, and any custom condition is added with "and".
        String clause = "a.deleteFlag != 1";
        if (customClause != null) {
            clause += " and " + customClause;
        }
        // The subquery pairs each link with its photo. Because the deleteFlag test is in the left
        // join's condition, an album whose photos are all removed still appears, with a count of 0
        // and a null path.
        String from = new StringBuffer().append("photo_album").append(" as a left join " + "(select * from ").append("photo_album_link").append(" as bb join ")
                .append("photo_table").append(" as c on bb.photoId=c.photoId) b on a.albumId=b.albumId and b.deleteFlag != ").append(DBHelper.DELETEED).toString();
        // Groups by album and orders by creatTime, oldest first. For b.path and b.serverKey,
        // SQLite takes the values from one row in the group, and that photo serves as the cover.
        Cursor _Cursor = db.query(from, new String[] { "a.*", "b.path", "b.serverKey", "count(b.photoId) cou" }, clause, null, "a.albumId", null, "a.creatTime");
        List<AlbumModel> mList = new ArrayList<AlbumModel>();
        while (_Cursor.moveToNext()) {
            // fillModel reads by index, which here falls on the a.* columns because they come
            // first.
            AlbumModel model = fillModel(_Cursor);
            model.setPhotoNum(_Cursor.getInt(_Cursor.getColumnIndex("cou")));
            model.setPath(_Cursor.getString(_Cursor.getColumnIndex("path")));
            model.serverKey = _Cursor.getString(_Cursor.getColumnIndex("serverKey"));
            mList.add(model);
        }
        _Cursor.close();

        return mList;

    }

    /**
     * 获取图册
     * 
     * @param clause
     * @return
     */
    public List<AlbumModel> getAlbumoModelList(String clause) {
        return getAlbumModelList(clause, null);
    }

    /**
     * 获取未删除的图册
     * 
     * @param clause
     * @param groupby
     * @return
     */
    protected List<AlbumModel> getAlbumModelList(String clause, String groupby) {
        if (clause != null) {
            // With a null clause the condition becomes " deleteFlag != 1" alone.
            clause += " and deleteFlag != " + DBHelper.DELETEED;
        } else {
            clause = " deleteFlag != 1";
        }
        return getAlbumModelListHasAll(clause, groupby);
    }

    /**
     * 获得图册列表，包含已删除的
     * 
     * @return
     */
    public List<AlbumModel> getAlbumModelListHasAll(String clause, String groupby) {
        Cursor _Cursor = db.query("photo_album", null, clause, null, groupby, null, null);
        List<AlbumModel> mList = fillModelList(_Cursor);
        _Cursor.close();

        return mList;

    }

    /**
     * 添加相册
     * 
     * @param albumModel
     */
    protected void insertAlbum(AlbumModel... albumModel) {
        for (AlbumModel imageFolder : albumModel) {
            // A missing or empty id gets a new UID, which is written back into the model so the
            // caller can read it.
            if (imageFolder.getAlbumId() == null || imageFolder.getAlbumId().length() == 0) {
                imageFolder.setAlbumId(CommonMethod.getUID());
            }

            // ContentValues实体类用于存储一组数据库记录各字段的数值
            ContentValues values = new ContentValues();
            // creatTime is always the current phone time. The model only gets that time when the
            // insert returns a row id, which is not -1.
            String nowTime = DateUtil.getDateTimeStr();
            values.put("albumId", imageFolder.getAlbumId());
            values.put("name", imageFolder.getName());
            values.put("creatTime", nowTime);
            values.put("sendStatus_mobile", imageFolder.sendStatus_mobile);

            long insertId = db.insert("photo_album", null, values);
            if (insertId != -1) {
                imageFolder.setCreatTime(nowTime);
            }
        }
    }

    /**
     * 负责getAlbumModelListHasAll调用，从数据库查询后，将结果转换成图集实体类的列表。
     * 
     * @param _Cursor
     * @return
     */
    private List<AlbumModel> fillModelList(Cursor _Cursor) {
        List<AlbumModel> mList = new ArrayList<AlbumModel>();
        while (_Cursor.moveToNext()) {
            mList.add(fillModel(_Cursor));
        }
        return mList;
    }

    /**
     * 负责fillModelList调用，从数据库查询后，将结果转换为图集实体类
     * 
     * @param _Cursor
     * @return
     */
    private AlbumModel fillModel(Cursor _Cursor) {
        AlbumModel albumModel = new AlbumModel();
        // Indexes 0, 1, 2 and 5 are read as albumId, name, creatTime and deleteFlag, so the method
        // depends on that column order in photo_album.
        albumModel.setAlbumId(_Cursor.getString(0));
        albumModel.setName(_Cursor.getString(1));
        albumModel.setCreatTime(_Cursor.getString(2));
        albumModel.deleteFlag = _Cursor.getInt(5);
        return albumModel;
    }

    private String buildInClauseFromId(AlbumModel... albumModel) {
        // For two albums with ids a1 and a2 this builds "albumId in ('a1','a2')". The substring
        // call drops the trailing comma before the closing parenthesis is added.
        StringBuffer clauseSB = new StringBuffer("albumId" + " in (");
        for (AlbumModel album : albumModel) {
            clauseSB.append(DatabaseUtils.sqlEscapeString(album.getAlbumId())).append(",");
        }
        String clause = clauseSB.substring(0, clauseSB.length() - 1) + ")";
        return clause;
    }

    /**
     * 是否是服务器已经删除了的相册。
     * 
     * @param jObj
     * @return
     */
    public static boolean IsDeletedByServer(JSONObject jObj) {
        // A missing modifytype is read as an empty string.
        String modifytype = CommonMethod.getJsonString(jObj, "modifytype", "");
        return Const.Modify_DELETEED.equals(modifytype);
    }
}
