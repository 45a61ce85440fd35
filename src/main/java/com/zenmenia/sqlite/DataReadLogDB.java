/*
 * Saves read markers from the server into read_log_table, one row per item with its type and a
 * link id. Entries of type "comment" or "message" are collected first, then resolved in one query
 * per kind through DataCommentDB and DataMessageDB, which supply the stored type and link id.
 * Other types are stored as given, with the item id as link id. The delete methods remove rows by
 * link id or item id between beginTransaction and endTransaction from the base class.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.ReadLogModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataReadLogDB extends DataBaseDB{

	public DataReadLogDB(Context context) {
		super(context);
	}
	/**
	 * One try wraps the whole method, so a failing entry stops the rest. The return value is the
	 * result of the last replace: 0 when nothing was written, -1 if that last replace failed.
	 */
	public Long insertLogFromServer(JSONArray jsonArray){
		Long result = 0L;
		try {
			List<String> commentIds = new ArrayList<String>();
			List<String> messageIds = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject  jsonObject = jsonArray.getJSONObject(i);
				ContentValues cv = new ContentValues();
				String infoId = CommonMethod.getJsonString(jsonObject, "inforuid", "");
				String infotype = CommonMethod.getJsonString(jsonObject, "infotype", "");
				if("comment".equals(infotype)){
					commentIds.add(infoId);
				}else if("message".equals(infotype)){
					messageIds.add(infoId);
				} else{
					cv.put("infoId", infoId);
					cv.put("infoType", infotype);
					cv.put("infoLinkId", infoId);
					result = db.replace("read_log_table", null, cv);
				}
			}
			if(!commentIds.isEmpty()){
				StringBuffer sb = new StringBuffer("commentId in(");
				String inClause = packageInClause(commentIds, sb);
				// Only comments found locally get a row; comment ids with no local record are
				// dropped. Comment rows use the comment's linkId as infoLinkId.
				List<InfoModel> infoModelList = new DataCommentDB(context).getCommentList(inClause);
				for (InfoModel infoModel : infoModelList) {
					ContentValues cv = new ContentValues();
					cv.put("infoId", infoModel.id);
					cv.put("infoType", infoModel.linkType);
					cv.put("infoLinkId", infoModel.linkId);
					result = db.replace("read_log_table", null, cv);
				}
			}
			if(!messageIds.isEmpty()){
				StringBuffer sb = new StringBuffer("msgId in(");
				String inClause = packageInClause(messageIds, sb);
				List<InfoModel> infoModelList = new DataMessageDB(context).getInfoModelList(inClause);
				for (InfoModel infoModel : infoModelList) {
					ContentValues cv = new ContentValues();
					cv.put("infoId", infoModel.id);
					cv.put("infoType", infoModel.linkType);
					// Message rows use the message id itself as infoLinkId.
					cv.put("infoLinkId", infoModel.id);
					result = db.replace("read_log_table", null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Appends each id, escaped and comma-separated, to the given prefix and closes the list.
	 * "commentId in(" with ids 1 and 2 gives commentId in('1','2').
	 */
	private String packageInClause(List<String> infoIds,StringBuffer sb) {
		for (String infoId : infoIds) {
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(infoId))).append(",");
		}
		String inClause = sb.substring(0, sb.length() - 1);
		inClause += ")";
		return inClause;
	}
	
	/**
	 * Reads infoId, infoType and infoLinkId from columns 0 to 2, in that order. The cursor is left
	 * open for the caller to close.
	 */
	public List<ReadLogModel> fillModelList(Cursor cursor){
		List<ReadLogModel> list = new ArrayList<ReadLogModel>();
		while (cursor.moveToNext()) {
			ReadLogModel readLogModel = new ReadLogModel();
			readLogModel.infoId = cursor.getString(0);
			readLogModel.infoType = cursor.getString(1);
			readLogModel.infoLinkId = cursor.getString(2);
			list.add(readLogModel);
		}
		return list;
	}
	/**
	 * Maps each infoType to its number of rows. Types with no rows are absent from the map.
	 */
	public Map<String, Integer> getReadLogGroupByType(){
		Map<String, Integer> map = new HashMap<String, Integer>();
		Cursor cursor = db.query("read_log_table" + " as a", 
				new String[]{"a.infoType","count(*) num"}, 
				null,null, "a.infoType", null, null);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
		return map;
	}
	public List<ReadLogModel> getReadLogList(String whereClause){
		Cursor cursor = db.query("read_log_table", null, whereClause, null, null, null, null);
		List<ReadLogModel> list = fillModelList(cursor);
		cursor.close();
		return list;
	}
	/**
	 * Each id gets its own delete, all inside one transaction.
	 */
	public void deleteReadLogByLinkId(String... infoLinkIds){
		beginTransaction();
		for (String infoLinkId : infoLinkIds) {
			db.delete("read_log_table", "infoLinkId = ?", new String[]{infoLinkId});
		}
		endTransaction();
	}
	public void deleteReadLogByInfoId(String... infoIds){
		beginTransaction();
		for (String infoId : infoIds) {
			db.delete("read_log_table", "infoId = ?", new String[]{infoId});
		}
		endTransaction();
	}
	
	public void deleteAll(){
		db.delete("read_log_table", null, null);
	}
	
}
