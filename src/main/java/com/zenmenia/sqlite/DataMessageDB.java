/*
 * Stores messages, reminders and info items in msg_table and reads them back as InfoModel objects,
 * keeping their photos in step through DataPhotoDB. Rows arrive either as InfoModel objects,
 * inserted and marked with a send status, or as server JSON, written with replace; both paths get
 * the type text from getTypeStr. Reads take one of two routes: a plain table query, or a
 * hand-built joined SQL that adds each message's comment count, filters by category and post time,
 * and can be paged. Both routes build models through fillModel, which reads columns by position
 * and loads each row's photo list.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.PhotoModel;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataMessageDB extends DataBaseDB {

	/**
	 * Category codes for the msgType column; the list queries compare msgType against InfoMsgType,
	 * so 21 splits reminders (below) from notices (above).
	 */
	public static final String InfoMsgType = "21";//消息类型为资讯消息
	public static final String MsgType = "1";
	public static final String RemindMsgType = "2";
	public static final String NotifyMsgType = "3";

	public DataMessageDB(Context context) {
		super(context);
	}

	/**
	 * Returns the row id of the last model inserted, or 0 when no models are passed;
	 * SQLiteDatabase.insert gives -1 for a row that fails. Photos are stored before their message
	 * row, keyed by the model's id.
	 */
	public Long insertInfoMsg(InfoModel... infoModels) {
		long id = 0;
		DataPhotoDB photoDB = new DataPhotoDB(context);
		for (InfoModel infoModel : infoModels) {
			ContentValues cv = new ContentValues();
			cv.put("msgId", infoModel.id);
			cv.put("poster", infoModel.poster);
			cv.put("posterId", infoModel.posterId);
			cv.put("photoPath", infoModel.path);
			cv.put("title", infoModel.title);
			cv.put("content", infoModel.content);
			// The type label is derived from linkType here, not from msgType.
			cv.put("type", getTypeStr(infoModel.linkType)[0]);
			cv.put("postTime", infoModel.time);
			cv.put("linkId", infoModel.linkId);
			cv.put("linkType", infoModel.linkType);
			cv.put("msgType", infoModel.msgType);
			// Flags the row with the DBHelper insert-or-update send status; rows from the JSON
			// path do not get this flag.
			cv.put("sendStatus_mobile", DBHelper.Send_Status_InsertOrUpdate);
			cv.put("receiveArr", infoModel.receiveArr);

			if (infoModel.photoList != null && !infoModel.photoList.isEmpty()) {
				photoDB.insertPhotosFromMobileMsg(
						infoModel.id,
						infoModel.photoList.toArray(new PhotoModel[infoModel.photoList
								.size()]));
			}

			// Each loop pass overwrites id, so only the last insert's result is returned.
			id = db.insert("msg_table", null, cv);
		}
		return id;
	}

	/**
	 * 插入消息(资讯/事件/消息提醒)
	 *
	 * @param jsonArray
	 * @return 返回最后写入行的ID
	 */
	public Long insertInfoMsg(JSONArray jsonArray) {
		long id = 0;
		// Each element is handled on its own: an exception skips that element, and the loop goes
		// on with the rest.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				ContentValues cv = new ContentValues();
				String msgId = CommonMethod.getJsonString(jsonObject, "objuid", "");
				cv.put("msgId", msgId);
				cv.put("content", CommonMethod.getJsonString(jsonObject, "messagedesc", ""));// 内容
				cv.put("photoPath", CommonMethod.getJsonString(jsonObject, "photopath", ""));// 图片
				cv.put("title", CommonMethod.getJsonString(jsonObject, "messagetitle", ""));// 标题
				cv.put("posterId", CommonMethod.getJsonString(jsonObject, "posteruid", ""));// 发送者Id
				cv.put("poster", CommonMethod.getJsonString(jsonObject, "postername", ""));
				cv.put("msgType", CommonMethod.getJsonString(jsonObject, "messagetype", ""));// 信息类型
				cv.put("classId", CommonMethod.getJsonString(jsonObject, "classuid", ""));
				cv.put("linkId", CommonMethod.getJsonString(jsonObject, "linkuid", ""));// 关联Id
				String type = CommonMethod.getJsonString(jsonObject, "messagetype", "");
				// typeArr[0] becomes the type label and typeArr[1] the linkType; for example
				// messagetype "21" gives label "来自" and linkType "info".
				String[] typeArr = getTypeStr(type);
				cv.put("type", typeArr[0]);
				cv.put("linkType", typeArr[1]);
				// Times are cut to minute precision, e.g. "2013-01-01 11:11:11" becomes
				// "2013-01-01 11:11". A value shorter than 16 characters throws, and that element
				// is skipped.
				cv.put("postTime", CommonMethod.getJsonString(jsonObject, "postertime", "2013-01-01 11:11:11").substring(0, 16));// 发送时间
				cv.put("modifytime", CommonMethod.getJsonString(jsonObject, "modifytime", "2013-01-01 11:11:11").substring(0, 16));

				// replace deletes any row that clashes on a unique key before inserting, so a
				// message downloaded again overwrites the stored copy.
				id = db.replace("msg_table", null, cv);

				DataPhotoDB photoDB = new DataPhotoDB(context);
				// The photo links are written after the row, so if this call throws, the message
				// row is already stored but its photos may be missing.
				photoDB.insertPhotoMsgLinkFromServer(msgId, jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return id;
	}

	// 计算类型
	private String[] getTypeStr(String type) {
		// Maps a message type to {label, linkType}: "1" gives {"来自消息","message"}, "2" gives
		// {"来自提醒","message"}, "21" gives {"来自","info"}, and any other value, null included, gives
		// {"来自","message"}.
		String str = "来自";
		String tableName = "message";
		if (MsgType.equals(type)) {
			str += "消息";
		} else if (RemindMsgType.equals(type)) {
			str += "提醒";
		} else if (InfoMsgType.equals(type)) {
			tableName = "info";
		}
		return new String[] { str, tableName };
	}

	/**
	 * 根据Id查询单条消息
	 *
	 * @param id
	 * @return
	 */
	public InfoModel getInfoModel(String id) {
		List<InfoModel> list = queryInfoModelList("msgId=?", new String[] { id });
		// An id with no row yields an empty InfoModel rather than null, so callers have to check
		// its fields.
		return list.isEmpty() ? new InfoModel() : list.get(0);
	}

	/**
	 * 根据Id批量查询数据
	 *
	 * @param ids
	 * @return
	 */
	public List<InfoModel> getInfoModelList_only(String... ids) {
		// The clause is built from CommonMethod.buildInSql and passed without bound arguments.
		String in = "msgId in" + CommonMethod.buildInSql(ids);
		return getInfoModelList(in);
	}

	/**
	 * 根据条件查询数据
	 *
	 * @param in
	 * @return
	 */
	public List<InfoModel> getInfoModelList(String in) {
		// in is raw SQL for the WHERE clause; passing null returns every row in msg_table.
		return queryInfoModelList(in, null);
	}

	private List<InfoModel> queryInfoModelList(String in, String[] selectionArgs) {
		List<InfoModel> list = new ArrayList<InfoModel>();// 保存查询数据
		Cursor cursor = db.query("msg_table", null,
				in, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			list.add(fillModel(cursor));
		}
		cursor.close();
		return list;

	}

	/**
	 * 提醒消息查看
	 *
	 * @param endTime
	 * @param msgType 0则查询告知，否则按消息类型查询
	 * @return
	 */
	public List<InfoModel> getNoticelListByTime(String endTime, int msgType) {
		List<InfoModel> list;
		// msgType 0 means notices (typeSign 3, msgType between 21 and 31 exclusive). Any other
		// value filters on that exact msgType with no category filter. Because the value is an
		// int, it is safe to concatenate into the SQL.
		if (msgType == 0) {
			list = getInfoModellListByTime(endTime, 3);
		} else {
			String tempWhere = "a.msgType = " + msgType;
			list = getInfoModellListByTime(endTime, 0, tempWhere);
		}
		return list;
	}

	/**
	 * 根据传入不同口状态获取不同内容数据（全部、未读、资讯）
	 * @param endTime（null则查询最近的）
	 * 				typeSign （0、全部；1、提醒；2、资讯；3、告知）
	 * @return List<InfoModel> 消息的所有数据模型集合
	 */
	public List<InfoModel> getInfoModellListByTime(String endTime, int typeSign) {
		return getInfoModellListByTime(endTime, typeSign, null);
	}
	/**
	 * 根据传入的时间及发送者ID获取其对应的消息数据模型
	 * @param endTime（null则查询最近的）
	 * posterId 消息发送者ID
	 * @return List<InfoModel> 消息的所有数据模型集合
	 */
	public List<InfoModel> getInfoModellListByTimeAndPoster(String endTime, String posterId) {
		// 拼装WHERE语句
		String tempWhere = " a.posterId = ?";

		// Uses the reminder branch (typeSign 1), so the remind and read-log joins and their filter
		// apply. posterId is bound as "?" rather than concatenated.
		return queryInfoModellListByTime(endTime, 1, tempWhere, new String[] { posterId });
	}

	/**
	 * 根据传入的不同条件状态获取不同内容数据（全部、未读、资讯）
	 * @param endTime（null则查询最近的）
	 * 				typeSign （0、全部；1、提醒；2、资讯；3、告知）
	 * 				tempWHere 用于其他所有条件查询的where子句
	 * @return List<InfoModel> 消息的所有数据模型集合
	 */
	public List<InfoModel> getInfoModellListByTime(String endTime,
			int typeSign, String tempWhere) {
		return queryInfoModellListByTime(endTime, typeSign, tempWhere, null);
	}

	private List<InfoModel> queryInfoModellListByTime(String endTime,
			int typeSign, String tempWhere, String[] whereArgs) {

		List<InfoModel> list = new ArrayList<InfoModel>();// 保存查询数据
		List<String> args = new ArrayList<String>();
		// whereArgs go into args before endTime because tempWhere's placeholders come before the
		// postTime placeholder in the SQL; reversing this would bind the values to the wrong "?".
		if (whereArgs != null) {
			for (String arg : whereArgs) {
				args.add(arg);
			}
		}
		long st = System.currentTimeMillis();
		// 拼装SQL语句
		StringBuffer sb = new StringBuffer();
		// Selecting a.* first keeps msg_table's columns at the positions fillModel expects; the
		// comment count is added as the named column replycount, counted distinct because the
		// extra joins can repeat comment rows.
		sb.append("select a.*,count(distinct(b.commentid)) replycount from ")
				.append("msg_table").append(" as a left join ")
				.append("comment_table").append(" as b on a.msgid  = b.linkid ");
		if (typeSign == 1) {
			sb.append(" left join remind_table as c on a.linkId = c.remindId "
					+ "left join read_log_table as d on a.msgId = d.infoId");
		}
		sb.append(" where 1=1 ");

		// 如果传入有特殊where子句则使用
		if (tempWhere != null) {
			sb.append(" and ").append(tempWhere);
		}

		// 判断是全部、提醒、资讯还是告知
		if (typeSign != 0) {
			if (typeSign == 1) {// 提醒
				// A reminder is kept when the message has a read-log entry, its remind time is on
				// or after yesterday's date from DateUtil, or it has no remind row. For example, a
				// message with msgType 2 and a remind time two days old, and no read-log entry, is
				// dropped.
				Calendar instance = Calendar.getInstance();
				instance.add(Calendar.DATE, -1);

				sb.append(" and a.msgType < ").append(InfoMsgType)
						.append(" and (d.infoId is not null or (c.time>='")//消息类型在21以下
						.append(DateUtil.getDateStr(instance))
						.append("' or c.time is null))");
			} else if (typeSign == 2) {// 资讯
				sb.append(" and a.msgType == ").append(InfoMsgType);//消息类型为21
			} else if (typeSign == 3) {// 告知
				sb.append(" and a.msgType > ").append(InfoMsgType)
						.append(" and a.msgType < 31");
			}else {
				// Any typeSign other than 0 to 3 returns an empty list without running a query.
				return list;
			}
		}

		if (endTime != null && endTime.length() > 0) {
			// Strictly earlier than endTime, so passing the oldest postTime already shown fetches
			// the next older page without repeating it.
			sb.append(" and a.postTime < ?");
			args.add(endTime);
		}

		sb.append(" group by a.msgid order by a.postTime desc");
		
		//分页查询加限制
		if(isLimitQuery) {
			// When isLimitQuery is set, begin is the row offset and size the page size, following
			// SQLite's "limit offset,count" form.
			sb.append(" limit ").append(begin).append(",").append(size);
		}

		Cursor cursor = db.rawQuery(sb.toString(),
				args.isEmpty() ? null : args.toArray(new String[args.size()]));
		InfoModel info;

		while (cursor.moveToNext()) {
			info = fillModel(cursor);
			info.num = cursor.getString(cursor.getColumnIndex("replycount"));
			list.add(info);
		}
		cursor.close();
		CommonMethod.printLog("DataMessageDB 中查询消息List的方法执行时间是："
				+ (System.currentTimeMillis() - st));
		return list;
	}

	/**
	 * Reads columns by position, so it depends on msg_table's column order. Column 11 is not read.
	 * Each call creates a DataPhotoDB and runs one photo query, so loading a list costs one extra
	 * query per message.
	 */
	private InfoModel fillModel(Cursor cursor) {
		InfoModel info = new InfoModel();
		info.id = cursor.getString(0);
		info.poster = cursor.getString(1);
		info.posterId = cursor.getString(2);
		info.title = cursor.getString(3);
		info.content = cursor.getString(4);
		info.type = cursor.getString(5);
		info.time = cursor.getString(6);
		info.path = cursor.getString(7);
		info.linkId = cursor.getString(8);
		info.linkType = cursor.getString(9);
		info.receiveArr = cursor.getString(10);
		info.msgType = cursor.getString(12);
		info.classId = cursor.getString(13);
		info.modifytime = cursor.getString(14);

		DataPhotoDB photoDB = new DataPhotoDB(context);
		info.photoList = photoDB.getPhotoListByMsgLinkId(info.id);

		return info;
	}

}
