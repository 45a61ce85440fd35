/*
 * Stores photos and their links to albums and messages in three tables. photo_table holds each
 * file's id, path and server key; photo_album_link ties a photo to an album with its own link id
 * and delete flag; msg_photo_table ties photos to a message with an order number. Local inserts go
 * through insertPhoto, which fills in a missing photo id and server key, before
 * insertPhotoAlbumLink or insertPhotoMsg run, so those link rows get the photo id just assigned.
 * Server sync methods upsert photo rows, add or drop link rows, and report whether writes
 * succeeded. Rows become PhotoModel objects through fillModelAndCloseCursor.
 */
package com.zenmenia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.media.CompressUtil;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.model.PhotoModel;

import solritec.free.date.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPhotoDB extends DataBaseDB{

	public DataPhotoDB(Context context) {
		super(context);
	}

	
	/**
	 * 主要用于mobile端上传msg保存至本地时，批量插入msg和photo的link
	 * 
	 * @param msgLinkId
	 * @param photoModels
	 */
	public void insertPhotosFromMobileMsg(String msgLinkId,PhotoModel... photoModels){
		// Every photo in the batch goes into the same album, whose id comes from
		// DataAlbumDB.insertCurrentMonthAlbumIfNotExists.
		String albumId = new DataAlbumDB(context).insertCurrentMonthAlbumIfNotExists();
		for (PhotoModel photoModel : photoModels) {
			photoModel.msgLinkId = msgLinkId;
			photoModel.setAlbumId(albumId);
			photoModel.sendStatus_mobile = DBHelper.Send_Status_InsertOrUpdate;
			// filesendStatus_mobile is "2" for a photo without an id and "1" for one that already
			// has an id. It is fixed here, before insertPhoto assigns ids, so the test sees the id
			// as the caller passed it.
			photoModel.filesendStatus_mobile = "2";
			// Clearing the link id makes insertPhotoAlbumLink generate a fresh one, so each
			// message upload writes a new album link row.
			photoModel.photoAlbumLinkId = null;
			if(photoModel.getPhotoId() != null && photoModel.getPhotoId().length() > 0){
				photoModel.filesendStatus_mobile = "1";
			}
			insertPhotoAndLink(photoModel);
		}
		// Runs after the loop because insertPhoto may have just assigned photo ids. The message
		// rows take ordernum 0, 1, 2 and so on, in the order of the photoModels array.
		insertPhotoMsg(photoModels);
	}
	
	/**
	 * 相册相关CRUD
	 **/
	public String insertPhotosFromMobileAlbum(PhotoModel photoModel){
		// Writes the photo and its album link, flagged for upload. The returned "1" does not
		// depend on either write.
		photoModel.filesendStatus_mobile = "2";
		photoModel.sendStatus_mobile = DBHelper.Send_Status_InsertOrUpdate;
		insertPhotoAndLink(photoModel);
		return "1";
	}
	public boolean insertPhotosFromMobileAlbumCamera(PhotoModel photoModel){
		photoModel.sendStatus_mobile = DBHelper.Send_Status_InsertOrUpdate;
		photoModel.filesendStatus_mobile = "2";
		insertPhotoAndLink(photoModel);
		// Success is judged only by the model having a photo id, which insertPhoto sets when it
		// was missing, not by the result of the database writes.
		return photoModel.getPhotoId() != null;
	}
	/**
	 * 相册相关CRUD
	 **/
	public boolean insertPhotosFromHeadImg(PhotoModel photoModel){
		// Unlike the album paths, only a photo_table row is written, with no album link, and its
		// send status is Normal rather than InsertOrUpdate.
		photoModel.sendStatus_mobile = DBHelper.Send_Status_Normal;
		photoModel.filesendStatus_mobile = "2";
		insertPhoto(photoModel);
		return photoModel.getPhotoId() != null;
	}
	
	
	
	/**
	 * 从server端返回后面link信息 和photoId
	 * 上传文件及msg之后，保存后面 msg和photo的关系
	 * @param msgLinkId
	 * @param photoIds
	 * @return
	 */
	public boolean insertPhotoMsgLinkFromServer(String msgLinkId,String photoIds){
		// photoIds is a comma-separated list: "p1,p2" becomes two msg_photo_table rows for
		// msgLinkId, with ordernum 0 and 1. Returns false if any insert failed or an exception was
		// thrown, for example when photoIds is null.
		long result = -1;
		try {
			String[] photoIdArr = photoIds.split(",");
			PhotoModel[] photoModelArr = new PhotoModel[photoIdArr.length];
			for(int i = 0; i < photoIdArr.length ; i++){
				PhotoModel item = new PhotoModel();
				String photoId = photoIdArr[i];
				item.msgLinkId = msgLinkId;
				item.setPhotoId(photoId);
				photoModelArr[i] =item;
			}
			result = insertPhotoMsg(photoModelArr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result != -1;
	}
	/**
	 * 从server端返回后面link信息 和photoId
	 * 上传文件及msg之后，保存后面 msg和photo的关系
	 * @param msgLinkId
	 * @param jObj
	 * @return
	 */
	public boolean insertPhotoMsgLinkFromServer(String msgLinkId,JSONObject jObj){
		// Photo ids are read from the "photoarr" field. When that field is absent or empty,
		// nothing is written and true is returned.
		String photoIds = CommonMethod.getJsonString(jObj, "photoarr", "");
		if(photoIds.length() > 0){
			return insertPhotoMsgLinkFromServer(msgLinkId, photoIds);
		}
		return true;
	}
	/**
	 * 从后台返回后的照片信息
	 * @param jsonArrayPhoto
	 * @return
	 */
	public boolean insertPhotoFromServer(JSONArray jsonArrayPhoto){
		// Each array entry is handled in its own try, so a bad entry is logged and skipped while
		// later entries still run. An empty array returns false because result stays -1.
		long result = -1;
		for (int i = 0; i < jsonArrayPhoto.length(); i++) {
			try {
				JSONObject  jsonObject = jsonArrayPhoto.getJSONObject(i);
				ContentValues cv = new ContentValues();
				
				String objuId = CommonMethod.getJsonString(jsonObject, "objuid", "");
				cv.put("photoId", objuId);
				String serverkey = CommonMethod.getJsonString(jsonObject, "photopath", "");
				
				// An existing local path is kept when a non-deleted, album-linked photo already
				// has this server key. Otherwise the path is the cache location derived from the
				// key.
				List<PhotoModel> originPhotoModel = getPhotoModelListWithArgs(" a.serverKey = ?", serverkey);
				String path = "";
				if(originPhotoModel.isEmpty()){
					path = MediaCommon.getPhotoCachePath(serverkey);
				}else{
					path = originPhotoModel.get(0).getPath();
				}
				cv.put("path", path);
				cv.put("serverKey", serverkey);
				// Entries without "createtime" get the fixed fallback time shown.
				cv.put("creatTime", CommonMethod.getJsonString(jsonObject, "createtime", "2013-01-01 11:11:11"));
				
				// Upsert by photoId; result reflects the last insert or update.
				Cursor photoCursor = db.query("photo_table", null, "photoId = ?", new String[]{objuId}, null, null, null);
				List<PhotoModel> list = fillModelAndCloseCursor(photoCursor, true, false);
				if(list.isEmpty()){//新增
					result = db.insert("photo_table", null, cv);
				}else{//已存在则更新
					result = db.update("photo_table", cv, "photoId = ?", new String[]{objuId});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result != -1;
	}
	/**
	 * 从后台返回后的照片和相册关系数据
	 * @param jsonArrayAlbum
	 * @return
	 */
	public boolean insertPhotoAlbumLinkFromServer(JSONArray jsonArrayAlbum){
		// Entries the server reports as deleted remove the matching local link row by link id and
		// leave result unchanged. Other entries are written through insertPhotoAlbumLink with
		// status Normal. An empty array, or one holding only deletions, returns false.
		long result = -1;
		for (int i = 0; i < jsonArrayAlbum.length(); i++) {
			try {
				JSONObject  jsonObject = jsonArrayAlbum.getJSONObject(i);
				
				String photoId = CommonMethod.getJsonString(jsonObject, "photouid", "");
				String photoLinkId = CommonMethod.getJsonString(jsonObject, "objuid", "");
				
				if(DataAlbumDB.IsDeletedByServer(jsonObject)){
					//删除
					PhotoModel tempP = new PhotoModel();
					tempP.photoAlbumLinkId = photoLinkId;
					deletePhotoFromServer(tempP);
				}else{
					String albumId = CommonMethod.getJsonString(jsonObject, "albumuid", "");
					PhotoModel photoModel = new PhotoModel();
					// The server's "objuid" becomes the link id, so insertPhotoAlbumLink keeps it
					// instead of generating a new one.
					photoModel.photoAlbumLinkId = photoLinkId;
					
					photoModel.setPhotoId(photoId);
					photoModel.setAlbumId(albumId);
					photoModel.sendStatus_mobile = DBHelper.Send_Status_Normal;
					result = insertPhotoAlbumLink(photoModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result != -1;
	}
	/**
	 * 从后台服务器返回后删除照片和相册的关系
	 * @param photoModel
	 * @return
	 */
	public int deletePhotoFromServer(PhotoModel photoModel){
		// Removes the link row outright, unlike deletePhoto, which only marks it. The photo_table
		// row is not touched.
		return db.delete("photo_album_link", "photoLinkId = ?", new String[]{photoModel.photoAlbumLinkId});
	}
	/**
	 * 删除照片和msg的关系
	 * @param msgLinkId
	 * @return
	 */
	public int deletePhotoMsgLink(String msgLinkId){
		// Removes every photo link of the message. The photo rows stay.
		return db.delete("msg_photo_table", "msgId = ?", new String[]{msgLinkId});
	}
	/**
	 * 删除photoModels
	 * @param photoModels
	 * @return
	 */
	public int deletePhoto(PhotoModel... photoModels){
		// This is a soft delete: the link rows are marked deleted and flagged for upload, not
		// removed, and queries that filter on deleteFlag then skip them. Only photo_album_link
		// changes; photo_table rows stay.
		ContentValues cv = new ContentValues();
		cv.put("sendStatus_mobile", DBHelper.Send_Status_Delete);
		cv.put("deleteFlag", DBHelper.DELETEED);
		String values = buildInClauseFromLinkId(photoModels);
		return db.update("photo_album_link", cv, values, null);
	}
	/**
	 * 移动照片到另外相册
	 * @param newAlbumId
	 * @param photoModels
	 * @return
	 */
	public int movePhotoToOtherAlbum(String newAlbumId,PhotoModel... photoModels){
		// Only the album link rows change, so a photo keeps its id and file. Each moved link is
		// flagged for upload.
		String values = buildInClauseFromLinkId(photoModels);
		ContentValues cv = new ContentValues();
		cv.put("albumId",newAlbumId);
		cv.put("sendStatus_mobile",DBHelper.Send_Status_InsertOrUpdate);
		return db.update("photo_album_link", cv, values, null);
	}
	/**
	 * 根据条件查询照片表
	 */
	public List<PhotoModel> getPhoto_only(String whereC){
		// Reads photo_table alone, so the models carry no album data. whereC is raw SQL with no
		// arguments.
		Cursor query = db.query("photo_table", null, whereC,null,null,null,null);
		return fillModelAndCloseCursor(query,true,false);
	}
	/**
	 * 根据条件查询照片和相册的关系表
	 */
	public List<PhotoModel> getPhotoAlbumLink_only(String whereC){
		// Reads only link fields, so photo fields such as path stay unset on the returned models.
		Cursor query = db.query("photo_album_link", null,whereC,null,null,null,null);
		return fillModelAndCloseCursor(query,false,true);
	}
	/**
	 * 根据信息的id，返回这个信息对应的图片
	 */
	public List<PhotoModel> getPhotoListByMsgLinkId(String msgLinkId){
		// Starts from msg_photo_table so every link row of the message is considered. group by
		// a.photoId keeps one row per photo, and order by b.ordernum returns photos in the order
		// they were attached. Because a.* comes first, the positional reads in
		// fillModelAndCloseCursor see photo_table columns, and ordernum is found by name.
		StringBuffer sb = new StringBuffer();
		sb.append("select a.*,b.ordernum from ").append("msg_photo_table");
		sb.append(" as b left join ").append("photo_table").append(" as a ");
		sb.append("on a.photoId = b.photoId ").append("where b.msgId=? group by a.photoId order by b.ordernum");
		String sql = sb.toString();
		Cursor cursor = db.rawQuery(sql, new String[]{ msgLinkId});
		List<PhotoModel> list = fillModelAndCloseCursor(cursor,true,false);
		return list;
	}
	public List<PhotoModel> getPhotoList(String albumId){
		return getPhotoModelListWithArgs("albumId = ?", String.valueOf(albumId));
	}

	/**
	 * 根据照片id得到照片的详细信息
	 * @param photoId
	 * @return
	 */
	public PhotoModel getPhotoById(String photoId){
		// Never returns null. A missing or deleted photo yields an empty PhotoModel, so callers
		// check its photoId.
		List<PhotoModel> photoModels = getPhotoModelListWithArgs("a.photoId = ?", String.valueOf(photoId));
		if(photoModels.isEmpty()){
			return new PhotoModel();
		}else{
			return photoModels.get(0);
		}
	}
	

	public PhotoModel getPhotoByServerKey(String serverKey){
		PhotoModel item;
		// Never returns null. An empty key gives a blank model. A key with no photo_table row
		// gives a model holding the key and its derived cache path, without writing anything. This
		// lookup ignores album links and delete flags.
		if(serverKey == null || serverKey.length() == 0){
			item = new PhotoModel();
		}else{
			Cursor photoCursor = db.query("photo_table", null, "serverKey = ?", new String[]{serverKey}, null, null, null);
			List<PhotoModel> photoModels = fillModelAndCloseCursor(photoCursor, true, false);
			if(photoModels.isEmpty()){
				item = new PhotoModel();
				item.serverKey = serverKey;
				item.setPath(MediaCommon.getPhotoCachePath(serverKey));
			}else{
				item = photoModels.get(0);
			}
		}
		return item ;
	}
	
	/**
	 * 根据现在的查看照片，循环获取下一张
	 * @param photoId
	 * @param albumId
	 * @param albumIds
	 * @return
	 */
	public PhotoModel getNextPhoto(String photoId,String albumId,String albumIds){
		// Looks for the photo after photoId in the current album, then the first photo of each
		// later album, wrapping around. Returns null when nothing is found or anything throws.
		PhotoModel nextPhotoModel = null;
		Cursor curP = null;
		try {
			String[] albumIdArr = albumIds.split(",");
			List<String> albumIdList = Arrays.asList(albumIdArr);
			// Arrays.asList is backed by the split array, and sorting it sets the album order to
			// string order: "b,c,a" is walked as a, b, c.
			Collections.sort(albumIdList);
			int indexOfAlbumId = albumIdList.indexOf(albumId+"");
			// If the current album is not in the list, the search starts at the first album from
			// its first photo.
			if(indexOfAlbumId == -1){
				indexOfAlbumId = 0;
				photoId = "0";
			}
			int forNum = indexOfAlbumId;
			boolean isAction = true;
			// Each pass looks for the first not-deleted photo in album albumIdList[forNum] with an id
			// above photoId; on a miss it moves to the next album from id "0", wraps to index 0
			// once, and stops one past the start. With 3 albums and a start at index 1, the order
			// is 1 (after the current photo), 2, 0, 1 (from the start).
			while(true){
				String clause = "";
				String[] args;
				// For "all", a single query spans every album with a non-empty id. albumIdList
				// then holds only "all", so after a miss the query is rerun once from photo id "0"
				// before the search stops.
				if("all".equals(albumIds)){
					clause = "albumId > ''";
					args = new String[]{String.valueOf(photoId)};
				}else{
					clause = "albumId=?";
					args = new String[]{albumIdList.get(forNum), String.valueOf(photoId)};
				}
				if(curP != null){
					curP.close();
					curP = null;
				}
				// photoId is compared as text and sorted ascending, so "next" means the next id in
				// string order. limit 0,1 keeps a single row.
				curP = db.rawQuery("select a.photoId,albumId,path from photo_table as a,photo_album_link as b where"
						+ " a.photoId = b.photoId and deleteFlag != 1 and "
						+ clause+" and a.photoId>? order by a.photoId limit 0,1", args);
				if(curP.getCount() > 0){
					break;
				}else{
					photoId = "0";
					
					forNum ++;
					if(forNum == albumIdList.size() && isAction == true ){
						forNum = 0;
						isAction = false;
					}
					if(forNum == indexOfAlbumId + 1 && isAction == false){
						break;
					}
				}
			}
			// The cursor is empty here when the loop stopped without a match, so the result stays
			// null.
			if(curP.moveToNext()){
				nextPhotoModel = new PhotoModel();
				nextPhotoModel.setPhotoId(curP.getString(0));
				nextPhotoModel.setAlbumId(curP.getString(1));
				nextPhotoModel.setPath(curP.getString(2));
			}
			curP.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextPhotoModel;
	}
	/**
	 * 在指定相册中随机获取一张照片
	 * @param albumIds
	 * @return
	 */
	public PhotoModel getNextPhotoRandom(String albumIds){
		// The ids in albumIds are escaped into an IN clause: "a,b" becomes albumId in('a','b').
		// "all" matches any album with a non-empty id. All matching non-deleted photos are loaded
		// and one is picked uniformly at random; the result is null if none match.
		PhotoModel nextPhotoModel = null;
		String clause = "";
		if(!"all".equals(albumIds)){
			StringBuffer sb = new StringBuffer("albumId in(");
			for(String str : albumIds.split(",")){
				sb.append(DatabaseUtils.sqlEscapeString(str)).append(",");
			}
			clause = sb.substring(0, sb.length() - 1);
			clause += ")";
		}else{
			clause = "albumId > ''";
		}
		List<PhotoModel> photoList = getPhotoModelList(clause);
		if(!photoList.isEmpty()){
			int index = new Random().nextInt(photoList.size());
			nextPhotoModel = photoList.get(index);
		}
		return nextPhotoModel;
	}
	
	
	/**
	 * Order matters: insertPhoto assigns a missing photo id, which insertPhotoAlbumLink then
	 * writes into the link row.
	 */
	protected void insertPhotoAndLink(PhotoModel... photoAlums){
		insertPhoto(photoAlums);
		insertPhotoAlbumLink(photoAlums);
	}
	/**
	 * 新的 photo 数据插入
	 * @param photoAlums
	 */
	protected void insertPhoto(PhotoModel... photoAlums){
		// For each model, a missing photo id and server key are generated and written back to the
		// model, then the file at the key's cache path is compressed. A compression error is only
		// logged, and the row is still written.
		CommonApplication commonApplication = (CommonApplication)context.getApplicationContext();
		for (PhotoModel photoModel : photoAlums) {
			if(photoModel.getPhotoId() == null || photoModel.getPhotoId().length() == 0){
				photoModel.setPhotoId(CommonMethod.getUID());
			}
			
			if(photoModel.serverKey == null || photoModel.serverKey.length() == 0){
				photoModel.serverKey = CommonMethod.getPhotoServerKey(commonApplication);
			}
			try {
				CompressUtil.compressFile(context, MediaCommon.getPhotoCachePath(photoModel.serverKey), photoModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String creatTime = DateUtil.getDateTimeAndSecondStr();
			
			ContentValues values = new ContentValues();
			values.put("photoId", photoModel.getPhotoId());
			values.put("name", photoModel.getName());
			values.put("creatTime", creatTime);
			values.put("path", photoModel.getPath());
			values.put("serverKey", photoModel.serverKey);
			values.put("filesendStatus_mobile", photoModel.filesendStatus_mobile);
			values.put("sendStatus_mobile", photoModel.sendStatus_mobile);
			// replace inserts the row, or replaces one that conflicts on a unique key. The model's
			// creatTime is set to the new timestamp only when the write succeeds.
			long index = db.replace("photo_table" , null, values);
			if(index != -1){
				photoModel.setCreatTime(creatTime);
			}
		}
	}
	private long insertPhotoMsg(PhotoModel... photoAlums){
		// ordernum restarts at 0 on every call. Returns -1 if any insert failed, else 0.
		int orderNum = 0;
		long result = 0;
		for (PhotoModel photoModel : photoAlums) {
			ContentValues values = new ContentValues();
			values.put("photoId", photoModel.getPhotoId());
			values.put("msgId", photoModel.msgLinkId);
			values.put("ordernum", orderNum++);
			if(db.insert("msg_photo_table" , null, values) == -1){
				result = -1;
			}
		}
		return result;
	}
	/**
	 * 插入photo 和 Albunm 的关系
	 * @param photoAlums
	 */
	protected long insertPhotoAlbumLink(PhotoModel... photoAlums){
		// A missing link id is generated and stored back on the model, so later calls such as
		// deletePhoto or movePhotoToOtherAlbum can find the row by it. Returns -1 if any write
		// failed, else 0.
		long result = 0;
		for (PhotoModel photoModel : photoAlums) {
			ContentValues values = new ContentValues();
			values.put("photoId", photoModel.getPhotoId());
			values.put("albumId", photoModel.getAlbumId());
			
			String photoAlbumLinkId = photoModel.photoAlbumLinkId;
			if(photoAlbumLinkId == null || photoAlbumLinkId.length() == 0 ){
				photoAlbumLinkId = CommonMethod.getUID();
				photoModel.photoAlbumLinkId = photoAlbumLinkId;
			}
			values.put("photoLinkId", photoAlbumLinkId);
			
			//插入
			values.put("sendStatus_mobile", photoModel.sendStatus_mobile);
			if(db.replace("photo_album_link" , null, values) == -1){
				result = -1;
			}
		}
		return result;
	}
	/**
	 * 根据条件（where语句）获取PhotoModel列表 
	 * @param whereClause
	 * @return
	 */
	public List<PhotoModel> getPhotoModelList(String whereClause){
		return getPhotoModelList(whereClause,null);
	}
	/**
	 * 根据条件（where语句）获取PhotoModel列表
	 * @param whereClause
	 * @param groupby
	 * @return
	 */
	public List<PhotoModel> getPhotoModelList(String whereClause,String groupby){
		// Appends the delete filter and hands off to getPhotoModelListHasAll, which adds the join
		// condition. "albumId = 'x'" becomes "albumId = 'x' and  deleteFlag != " followed by
		// DBHelper.DELETEED. A null clause leaves only the delete filter.
		StringBuffer sb = new StringBuffer();
		if(whereClause != null){
			sb.append(whereClause).append(" and ");
		}
		sb.append(" deleteFlag != ").append(DBHelper.DELETEED);
		whereClause = sb.toString();
		return getPhotoModelListHasAll(whereClause,groupby);
	}
	/**
	 * 根据条件（where语句）获取PhotoModel列表
	 * @param whereClause
	 * @param groupby
	 * @return
	 */
	private List<PhotoModel> getPhotoModelListHasAll(String whereClause,String groupby){
		// The join condition sits in the where clause, so only photos with an album link are
		// returned, newest creatTime first. Each row is read with both photo and link fields.
		StringBuffer sb = new StringBuffer();
		if(whereClause != null){
			sb.append(whereClause).append(" and ");
		}
		sb.append("a.photoId == b.photoId");
		
		whereClause = sb.toString();
		
		Cursor cur = db.query("photo_table"
				+ " a,"
				+ "photo_album_link" + " b",
				null, whereClause, null, groupby, null, "a.creatTime desc");
		List<PhotoModel> fillModelList = fillModelAndCloseCursor(cur);
		return fillModelList;
	}
	/**
	 * 根据带参数的条件获取PhotoModel列表
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	private List<PhotoModel> getPhotoModelListWithArgs(String whereClause, String... whereArgs){
		// whereClause is expected to hold one ? for each whereArgs value. The deleteFlag and join
		// conditions are appended after it.
		String selection = whereClause + " and  deleteFlag != 1 and a.photoId == b.photoId";
		Cursor cur = db.query("photo_table a,photo_album_link b",
				null, selection, whereArgs, null, null, "a.creatTime desc");
		return fillModelAndCloseCursor(cur);
	}
	/**
	 * 填充并关闭【默认有linkData】
	 * @param cursor
	 * @return
	 */
	private List<PhotoModel> fillModelAndCloseCursor(Cursor cursor){
		return fillModelAndCloseCursor(cursor,true,true);
	}
	/**
	 * 填充并关闭
	 * @param cursor
	 * 
	 * @return
	 */
	private List<PhotoModel> fillModelAndCloseCursor(Cursor cursor,boolean isData, boolean isLinkData){
		// Photo fields are read by fixed position (photoId 0, creatTime 2, path 3, serverKey 5),
		// so the cursor must start with photo_table's columns in table order; link fields are read
		// by name. In joins, either photoId column gives the same value because of the join
		// condition. A read error is logged and the rows read so far are returned. The cursor is
		// closed in every case.
		List<PhotoModel> list = new ArrayList<PhotoModel>();
		try {
			while (cursor.moveToNext()) {
				PhotoModel photoModel = new PhotoModel();
				if (isData) {//照片
					photoModel.setPhotoId(cursor.getString(0));
					photoModel.setCreatTime(cursor.getString(2));
					photoModel.setPath(cursor.getString(3));
					photoModel.serverKey = cursor.getString(5);
					
					int columnIndex = cursor.getColumnIndex("ordernum");
					if(columnIndex != -1){
						photoModel.ordernum = cursor.getInt(columnIndex);
					}
				}
				if (isLinkData) {//照片和相册的关系
					photoModel.setPhotoId(cursor.getString(cursor.getColumnIndex("photoId")));
					photoModel.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
					photoModel.photoAlbumLinkId = cursor.getString(cursor.getColumnIndex("photoLinkId"));
					photoModel.deleteFlag = cursor.getInt(cursor.getColumnIndex("deleteFlag"));
				}
				list.add(photoModel);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 生成where语句
	 * @param photoModels
	 * @return
	 */
	private String buildInClauseFromLinkId(PhotoModel... photoModels){
		// Each link id is escaped and quoted, so ids x and y give photoLinkId in ('x','y'). A null
		// id is written as the text 'null'. The trailing comma is dropped before the closing
		// parenthesis.
		StringBuffer sb = new StringBuffer();
		sb.append("photoLinkId").append(" in (");
		for (PhotoModel photoModel : photoModels) {
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(photoModel.photoAlbumLinkId))).append(",");
		}
		String values = sb.substring(0, sb.length() - 1);
		values = values + ")";
		return values;
	}
	
}
