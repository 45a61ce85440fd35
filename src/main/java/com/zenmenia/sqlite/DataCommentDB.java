/*
 * Stores comments in comment_table and reads them back as InfoModel lists. Rows arrive either as
 * server JSON, written with replace and with photo links taken from each JSON object, or as
 * InfoModels from the device, written with insert and marked with a send status. Every read goes
 * through the three-argument getCommentModelList, which applies the inherited paging state and
 * builds each model from column positions plus its photo list. The by-author, by-reply-target and
 * unread lookups then pass the rows through fillCommentModelList, which finds each comment's
 * linked record by linkType and writes a short description into contentAssist.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.ActivityModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.LessonModel;
import com.zenmenia.model.MenuModel;
import com.zenmenia.model.ModelTableBase;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCommentDB extends DataBaseDB {

    /**
     * The application context cast to CommonApplication; it resolves poster names and updates the
     * read log, so the context passed in must belong to a CommonApplication or the constructor's
     * cast fails.
     */
    private CommonApplication application;

    public DataCommentDB(Context context) {
        super(context);
        application = (CommonApplication) context.getApplicationContext();
    }

    /***
     * 从服务器端来的数据
     * @param jArray
     * @return
     */
    public Long insertComment(JSONArray jArray) {
        // Holds the row id of the last successful replace; an empty array, or one whose every
        // element throws, leaves it at 0.
        long id = 0;
        JSONObject jObject = null;
        for (int i = 0; i < jArray.length(); i++) {
            try {
                jObject = jArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                String commentId = CommonMethod.getJsonString(jObject, "objuid", "");
                values.put("commentId", commentId);
                values.put("poster", CommonMethod.getJsonString(jObject, "commentname", ""));
                values.put("posterId", CommonMethod.getJsonString(jObject, "commenteruid", ""));
                values.put("content", CommonMethod.getJsonString(jObject, "comment", ""));
                values.put("linkId", CommonMethod.getJsonString(jObject, "linkuid", ""));
                values.put("photoPath", CommonMethod.getJsonString(jObject, "photopath", ""));
                values.put("linkType", CommonMethod.getJsonString(jObject, "commenttype", ""));
                values.put("prePosterId", CommonMethod.getJsonString(jObject, "precommenteruid", ""));
                values.put("preCommentId", CommonMethod.getJsonString(jObject, "precommentuid", ""));

                // Keeps the first 16 characters, "yyyy-MM-dd HH:mm", so "2013-01-01 11:11:11"
                // becomes "2013-01-01 11:11". A shorter value throws, which skips only this
                // comment.
                String time = CommonMethod.getJsonString(jObject, "commentertime", "2013-01-01 11:11:11").substring(0, 16);
                values.put("postTime", time);

                values.put("posterIntro", "");
                values.put("title", "");

                // replace removes any row that clashes on a unique key before inserting this one,
                // so when commentId is unique in the table a comment received again overwrites its
                // old row instead of adding a second.
                id = db.replace("comment_table", null, values);

                // Photo links are stored under the comment id from the same JSON object; if any
                // earlier step throws, this step is skipped for that element as well.
                DataPhotoDB dbPhoto = new DataPhotoDB(context);
                dbPhoto.insertPhotoMsgLinkFromServer(commentId, jObject);
            } catch (Exception ex) {
            }
        }
        return id;
    }

    /***
     * 移动端来的数据
     */
    public Long insertComment(InfoModel... models) {
        long id = 0;
        DataPhotoDB dbPhoto = new DataPhotoDB(context);
        for (InfoModel model : models) {
            ContentValues values = new ContentValues();
            values.put("commentId", model.id);
            values.put("poster", model.poster);
            values.put("posterId", model.posterId);
            values.put("content", model.content);
            values.put("linkId", model.linkId);
            values.put("photoPath", model.path);
            values.put("linkType", model.linkType);
            values.put("postTime", model.time);
            values.put("prePosterId", model.prePosterId);
            values.put("preCommentId", model.preCommentId);

            // Each row written from the device gets DBHelper.Send_Status_InsertOrUpdate in
            // sendStatus_mobile; the server path never sets this column.
            values.put("sendStatus_mobile", DBHelper.Send_Status_InsertOrUpdate);

            values.put("posterIntro", "");
            values.put("title", "");

            // Unlike the server path this uses insert, so a row that clashes with a unique key is
            // not replaced; Android's insert then returns -1, which becomes the result if it is
            // the last model.
            id = db.insert("comment_table", null, values);

            // Photos are stored under model.id only when the list has entries; a null or empty
            // photoList writes none.
            if (model.photoList != null && !model.photoList.isEmpty()) {
                dbPhoto.insertPhotosFromMobileMsg(model.id, model.photoList.toArray(new PhotoModel[model.photoList.size()]));
            }
        }
        return id;
    }

    public List<InfoModel> getCommentList(String whereClause) {
        return getCommentModelList(whereClause, null);
    }

    public List<InfoModel> getCommentListAndUpdateReadStateByLinkid(String linkId) {
        // The read log is updated before the query runs, so it is updated even when no comment
        // matches.
        application.updateReadLogByLinkId(linkId);
        // Single quotes in the id are doubled before it goes into the SQL literal, so a'b becomes
        // 'a''b'; a null id becomes the text "null" through String.valueOf and matches only a row
        // holding that text.
        return getCommentModelList("linkId = '" + String.valueOf(linkId).replace("'", "''") + "'", "postTime desc");
    }

    /**
     * Comments written by the given poster, newest first, each with contentAssist set where its
     * linked record is found.
     */
    public List<InfoModel> getCommentListByPosterId(String authorId) {
        return fillCommentModelList(getCommentModelList("posterId = '" + String.valueOf(authorId).replace("'", "''") + "'", "postTime desc"));
    }

    /**
     * Comments that reply to the given poster, matched on prePosterId instead of posterId.
     */
    public List<InfoModel> getCommentListByPrePosterId(String preAuthorId) {
        return fillCommentModelList(getCommentModelList("prePosterId = '" + String.valueOf(preAuthorId).replace("'", "''") + "'", "postTime desc"));
    }

    public List<InfoModel> getCommentListByUnread() {
        StringBuffer appendSql = new StringBuffer();
        appendSql.append(" ").append("join").append(" ");
        appendSql.append("read_log_table").append(" as a ");
        appendSql.append("on").append(" commentId").append("=a.infoId");
        // The join text is appended to the table name, giving "comment_table join read_log_table
        // as a on commentId=a.infoId", so only comments that have a read_log_table row come back;
        // comment_table comes first in the join, which keeps fillModel's positional reads on the
        // comment columns.
        return fillCommentModelList(getCommentModelList(appendSql.toString(), null, "postTime desc"));
    }

    private List<InfoModel> getCommentModelList(String where, String order) {
        return getCommentModelList(null, where, order);
    }

    /**
     * Returns the same list it was given, with contentAssist set on the models whose linked record
     * was found. Comments are grouped by linkType, each group's linkIds are fetched from the
     * matching table in one call, turned into [id, text] pairs and matched back to the comments by
     * linkId.
     */
    private List<InfoModel> fillCommentModelList(List<InfoModel> cList) {
        Map<String, List<InfoModel>> commentMap = new HashMap<String, List<InfoModel>>();
        for (InfoModel infoModel : cList) {
            String linkType = infoModel.linkType;
            List<InfoModel> commentList = commentMap.get(linkType);
            if (commentList == null) {
                commentList = new ArrayList<InfoModel>();
                commentMap.put(linkType, commentList);
            }
            commentList.add(infoModel);
        }

        // Reused for every linkType group and cleared at the start of each, so pairs built for one
        // type never match comments of another.
        List<String[]> idTextList = new ArrayList<String[]>();
        for (Map.Entry<String, List<InfoModel>> entry : commentMap.entrySet()) {
            String linkType = entry.getKey();
            List<InfoModel> linkIdModels = entry.getValue();

            int size = linkIdModels.size();
            String[] ids = new String[size];
            for (int i = 0; i < size; i++) {
                ids[i] = linkIdModels.get(i).linkId;
            }

            idTextList.clear();

            // A linkType not named in this chain adds no pairs, so those comments keep their
            // contentAssist unchanged.
            if ("message".equals(linkType)) {
                DataMessageDB dataMessageDB = new DataMessageDB(context);
                List<InfoModel> messageModels = dataMessageDB.getInfoModelList_only(ids);

                for (InfoModel mInfoModel : messageModels) {
                    // For a message by a poster named X with content hi, this builds "评论X的消息 hi";
                    // unlike the other branches it uses the application's name lookup and the
                    // message text instead of getName4TableItem.
                    StringBuffer assistText = new StringBuffer();
                    assistText.append("评论");
                    assistText.append(application.getNameById(mInfoModel.posterId));
                    assistText.append("的消息 ");
                    assistText.append(mInfoModel.content);
                    idTextList.add(new String[]{mInfoModel.getId(), assistText.toString()});
                }
            } else if ("report".equals(linkType)) {
                DataStatusDB dataStatusDB = new DataStatusDB(context);
                List<StatusModel> statusModels = dataStatusDB.getStatusList_only(ids);
                for (ModelTableBase modelTableBase : statusModels) {
                    generateContentAssist(idTextList, modelTableBase, "的表现");
                }
            } else if ("lesson".equals(linkType)) {
                DataLessonDB dataLessonDB = new DataLessonDB(context);
                List<LessonModel> lessonModels = dataLessonDB.getLessonList(ids);
                for (ModelTableBase modelTableBase : lessonModels) {
                    generateContentAssist(idTextList, modelTableBase, "的课程");
                }
            } else if ("menu".equals(linkType)) {
                DataMenuDB dataMenuDB = new DataMenuDB(context);
                List<MenuModel> menuModels = dataMenuDB.getMenuList_only(ids);
                for (ModelTableBase modelTableBase : menuModels) {
                    generateContentAssist(idTextList, modelTableBase, "的餐饮");
                }
            } else if ("remind".equals(linkType)) {
                DataRemindDB dataRemindDB = new DataRemindDB(context);
                List<RemindModel> remindModels = dataRemindDB.getRemindList(ids);
                for (RemindModel remindModel : remindModels) {
                    generateContentAssist(idTextList, remindModel, "的提醒，主题为" + remindModel.title);
                }
            } else if ("info".equals(linkType)) {// 资讯
                DataMessageDB dataMessageDB = new DataMessageDB(context);
                List<InfoModel> infoModels = dataMessageDB.getInfoModelList_only(ids);
                for (InfoModel infoModel : infoModels) {
                    generateContentAssist(idTextList, infoModel, "的资讯，主题为" + infoModel.title);
                    infoModel.posterId = null;
                }
            } else if ("activity".equals(linkType)) {
                DataActivityDB dataActivityDB = new DataActivityDB(context);
                List<ActivityModel> aModels = dataActivityDB.getActivityList(ids);
                for (ActivityModel activityModel : aModels) {
                    generateContentAssist(idTextList, activityModel, "的活动，名称为" + activityModel.name);
                }
            }

            // Both lists are walked from the end so removing an index skips nothing. A matched
            // comment is dropped only from its group list, which is separate from cList, so cList
            // still holds every comment; a comment matched by several pairs keeps the first text
            // found in this backward walk.
            for (int i = idTextList.size() - 1; i > -1; i--) {
                String[] idContents = idTextList.get(i);
                for (int y = linkIdModels.size() - 1; y > -1; y--) {
                    InfoModel cModel = linkIdModels.get(y);
                    if (cModel.linkId.equals(idContents[0])) {
                        cModel.contentAssist = idContents[1];
                        linkIdModels.remove(y);
                    }
                }
            }
        }

        return cList;
    }

    /**
     * Builds "评论" plus the record's getName4TableItem result plus endStr, filed under the record's
     * id; for a remind titled T the suffix is "的提醒，主题为T".
     */
    private void generateContentAssist(List<String[]> idTextList, ModelTableBase modelTableBase, String endStr) {
        StringBuffer assistText = new StringBuffer();
        assistText.append("评论");
        assistText.append(modelTableBase.getName4TableItem(application));
        assistText.append(endStr);
        idTextList.add(new String[]{modelTableBase.getId(), assistText.toString()});
    }

    private List<InfoModel> getCommentModelList(String extraTableSql, String where, String order) {
        List<InfoModel> cList = new ArrayList<InfoModel>();

        String limit = null;
        // isLimitQuery, begin and size are inherited paging state; with begin 20 and size 10 the
        // limit is "20,10", which SQLite reads as skip 20 rows and return 10.
        if (isLimitQuery) {
            limit = begin + "," + size;
        }

        // An empty string leaves the queried table as plain comment_table.
        if (extraTableSql == null) {
            extraTableSql = "";
        }

        // Null columns select every column, which fillModel's positional reads rely on.
        Cursor cursor = db.query("comment_table" + extraTableSql, null, where, null, null, null, order, limit);

        while (cursor.moveToNext()) {
            InfoModel model = fillModel(cursor);
            model.num = "";
            cList.add(model);
        }

        cursor.close();

        return cList;
    }

    /**
     * Reads columns by position, so it depends on comment_table's column order; positions 2, 3 and
     * 11 are not read, and title is filled from the same column as poster.
     */
    private InfoModel fillModel(Cursor cursor) {
        InfoModel model = new InfoModel();
        model.id = cursor.getString(0);
        model.poster = cursor.getString(1);
        model.title = cursor.getString(1);// 标题沿用发布者名称
        model.content = cursor.getString(4);
        model.type = cursor.getString(5);
        model.time = cursor.getString(6);
        model.path = cursor.getString(7);
        model.linkId = cursor.getString(8);
        model.linkType = cursor.getString(9);
        model.posterId = cursor.getString(10);
        model.preCommentId = cursor.getString(12);
        model.prePosterId = cursor.getString(13);

        // Each row makes its own photo query keyed by the comment id, so a list of n comments
        // costs n further lookups.
        DataPhotoDB dbPhoto = new DataPhotoDB(context);
        model.photoList = dbPhoto.getPhotoListByMsgLinkId(model.id);

        return model;
    }
}
