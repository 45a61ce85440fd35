/*
 * Gathers the locally stored records that are marked unsent, turns each kind into a JSON array and
 * posts them all in one async request to the "kids_synchronization" endpoint, along with the
 * user's identity and the last-modify times. Before that request, photo files not yet uploaded go
 * up separately through UpDownFileUtil. When the reply arrives, the ids the server accepted are
 * marked sent inside one transaction, the reply is stored through MainActivity.parseJsonSave2DB,
 * and a refresh broadcast goes out. getSynchronizationData must fill the list fields before the
 * generate methods or UploadPhotoFile read them. Static flags make a call that arrives during a
 * running sync queue one rerun instead of starting a second request.
 */
package com.zenmenia.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.media.UpDownFileUtil;
import com.zenmenia.main.MainActivity;
import com.zenmenia.main.SetupActivity;
import com.zenmenia.model.ActTestModel;
import com.zenmenia.model.AlbumModel;
import com.zenmenia.model.AttenceModel;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.HomeWorkModel;
import com.zenmenia.model.InfoModel;
import com.zenmenia.model.LastModifytimeModel;
import com.zenmenia.model.ObserveModel;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.RemindModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.plan_status.RuleUtil;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataActTestDB;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataAttenceDB;
import com.zenmenia.sqlite.DataCommentDB;
import com.zenmenia.sqlite.DataHomeworkDB;
import com.zenmenia.sqlite.DataLastModifyDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.zenmenia.sqlite.DataObserveDB;
import com.zenmenia.sqlite.DataPersonDB;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.sqlite.DataRemindDB;
import com.zenmenia.sqlite.DataStatusDB;
import com.melleno.component.async.AsyncResponseInterface;
import com.melleno.component.async.AsyncServiceClient;
import com.melleno.component.http.ParseHttpResultInterface;

import solritec.free.system.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the lists of pending records from the latest getSynchronizationData call, so one instance
 * should not run two syncs that overlap, because the second would overwrite the lists the first is
 * still serializing.
 */
public class SynchronizationUtil
{
	private Context context;
	private CommonApplication application;
	
	/**
	 * Each of these lists is replaced as a whole by getSynchronizationData; until that first call
	 * they are empty, so the generate methods would produce "[]".
	 */
	private List<InfoModel> msgList = new ArrayList<InfoModel>();
	private List<InfoModel> commentList = new ArrayList<InfoModel>();
	private List<PhotoModel> photoFileList = new ArrayList<PhotoModel>();
	private List<StatusModel> statusList = new ArrayList<StatusModel>();
	private List<PhotoModel> photoList = new ArrayList<PhotoModel>();
	private List<PhotoModel> photoLinkList = new ArrayList<PhotoModel>();
	private List<AlbumModel> albumList = new ArrayList<AlbumModel>();
	private List<RemindModel> remindList = new ArrayList<RemindModel>();
	private List<ActTestModel> acttestList = new ArrayList<ActTestModel>();
	private List<HomeWorkModel> homeWorkList = new ArrayList<HomeWorkModel>();
	private List<ObserveModel> observeList = new ArrayList<ObserveModel>();
	private List<AttenceModel> attenceModelList = new ArrayList<AttenceModel>();

	private AsyncServiceClient serviceManage;

	private DataMessageDB msgDB;
	private DataCommentDB commentDB;
	private DataPhotoDB photoDB;
	private DataStatusDB statusDB;
	private DataAlbumDB albumDB;
	private DataRemindDB remindDB;

	/**
	 * Static, so the guard applies across every instance in the process; it is set before the
	 * request starts and cleared in onAsyncFinished, or in the catch block if the request was
	 * never issued.
	 */
	private static boolean isSyncing = false;
	/**
	 * Only a flag, not a counter: three calls during one running sync still produce a single
	 * rerun.
	 */
	private static boolean isSyncAgain;
	private static ParseHttpResultInterface againInterface;// 排队重跑的那次调用所给的界面回调
	
	/**
	 * Creates the DB helpers once per instance; the act-test, homework, observe, attence, person
	 * and last-modify helpers are instead created on each use.
	 */
	public SynchronizationUtil(CommonApplication application)
	{
		this.application=application;
		this.context = this.application.getApplicationContext();
		serviceManage = new AsyncServiceClient(context);
		
		this.msgDB = new DataMessageDB(context);
		this.commentDB = new DataCommentDB(context);
		this.photoDB = new DataPhotoDB(context);
		this.statusDB = new DataStatusDB(context);
		this.albumDB = new DataAlbumDB(context);
		this.remindDB = new DataRemindDB(context);
	}
	
	/**
	 * 入口方法
	 */
	public void synchronization(final ParseHttpResultInterface parseInterface)
	{
		// The sync mode setting and the network state decide here; synchronizationNow skips this
		// check and starts at once.
		if (isAbleToLoad(context))
		{
			synchronizationNow(parseInterface);
		}
		
	}

	public void synchronizationNow(final ParseHttpResultInterface parseInterface)
	{
		CommonMethod.printLog("同步数据的方法被调用了！！！！"+context.toString());
		try
		{
			
			// Both flags are static, so they are shared by every instance. isSyncing stays set until
			// the request finishes, and a call that arrives meanwhile only queues one rerun, which
			// starts with that call's callback when the running request has finished.
			if (isSyncing)
			{
				isSyncAgain=true;
				// A later call during the same sync overwrites this, so only the most recent
				// caller's UI callback is notified by the rerun; earlier callers get no updateUI.
				againInterface=parseInterface;
				return;
			}
			isSyncing=true;
			CommonMethod.printLog("真正开始同步了！！！！"+context.toString());
			// Must come first: UploadPhotoFile and every generate method below read the lists this
			// call fills.
			getSynchronizationData();

			// 异步上传附件
			if(isAbleToLoad(context))
			{
				// Starts a separate upload of photo files that does not wait for or depend on the
				// record request below.
				UploadPhotoFile();
			}
			
			UserModel userModel = application.getUserModel();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("message", generateMsgParam());
			paramMap.put("comment", generateCommentParam());
			paramMap.put("remind", generateRemindParam());
			paramMap.put("report", generateReportParam());
			paramMap.put("album", generateAlbumParam());
			paramMap.put("photo", generatePhotoParam());
			paramMap.put("photoalbumlink", generatePhotoAlbumLinkParam());
			paramMap.put("acttest", generateActTestParam());
			paramMap.put("homework", generateHomeworkParam());
			paramMap.put("observe", generateParam(observeList));
			paramMap.put("attence", generateParam(attenceModelList));
			paramMap.put("personid", userModel.id);
			paramMap.put("persontype", userModel.userType);
			// Sent as the collection's toString() text rather than as JSON.
			paramMap.put("classId", userModel.classIdSet.toString());

			// Only the first unsent person row contributes a head photo key; any other unsent
			// person rows are left out of this request.
			List<UserModel> userlist = new DataPersonDB(context).getPersonModelList(unsendClause);
			if (!userlist.isEmpty())
			{
				paramMap.put("personphoto", userlist.get(0).headPhotokey);
			}
			// Each stored type name becomes its own parameter key, so a type that matches a key
			// set above (such as "message") would replace that value.
			List<LastModifytimeModel> list = new DataLastModifyDB(context).getLastModifytimeListAll();
			for (LastModifytimeModel lastModifytimeModel : list)
			{
				paramMap.put(lastModifytimeModel.type, lastModifytimeModel.time);
			}
			// Only for user type "0" are baby ids sent; other user types send no "babyid" key.
			if ("0".equals(userModel.userType))
			{
				List<String> babyIdList = new ArrayList<String>();
				for (BabyModel babyModel : userModel.babyList)
				{
					babyIdList.add(babyModel.objuid);
				}
				// ArrayList.toString separates items with ", ", so two babies with ids 10 and 11
				// give "[10, 11]".
				paramMap.put("babyid", babyIdList.toString());// babyid,[10,11]
			}
			StringBuffer urlStrBuffer = new StringBuffer();
			urlStrBuffer.append(Const.baseCallUrl_UF);
			urlStrBuffer.append("kids_synchronization");
			String urlStr = urlStrBuffer.toString();
			serviceManage.startRequestAsync(urlStr, paramMap, new AsyncResponseInterface()
			{

				@Override
				public void onAsyncFinishing(String resultStr)
				{
					try
					{
						// Parsing or DB errors are printed and swallowed here, so a bad reply
						// leaves the rows unsent and they are picked up again by the next sync.
						updatesendStatus_mobileAndSaveData(resultStr);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return;

				}

				@Override
				public void onAsyncSucceed(String resultStr) throws Exception
				{
					CommonMethod.printLog("我同步数据成功了吗？："+resultStr);
					if(parseInterface!=null)
					{
						// The callback receives an empty string, not the server reply; a null
						// callback, as the rerun can pass, is skipped.
						parseInterface.updateUI("");//控制界面
					}
				}

				@Override
				public void onAsyncFinished(String resultStr) throws Exception
				{
					// Clearing the flag before the rerun is needed, otherwise the recursive call
					// would see isSyncing still set and just queue itself again.
					isSyncing = false;
					if(isSyncAgain)
					{
						isSyncAgain=false;
						synchronizationNow(againInterface);
					}
				}
			});
			return;
		}
		catch (Exception e)
		{
			// Reached when building the request throws, for example a null user model; the request
			// is never issued.
			e.printStackTrace();
			// 请求没有发出，不会再有 onAsyncFinished 来清除标志
			isSyncing = false;
		}
	}

	// 上传尚未上传的图片文件，成功后更新文件发送状态。
	private void UploadPhotoFile() throws Exception
	{

		// With nothing pending no upload starts, and photo rows keep their current file status.
		if (!photoFileList.isEmpty())
		{
			PhotoModel[] photoArr = photoFileList.toArray(new PhotoModel[photoFileList.size()]);
			new UpDownFileUtil().startAsyncUpload(context, new AsyncResponseInterface()
			{
				@Override
				public void onAsyncFinishing(final String resultStr)
				{
					// The upload reply is read as comma-separated photo ids; for the reply "a1,b2"
					// two rows are updated, and an empty reply gives one id "" that matches no
					// row.
					String[] photoIdArr = resultStr.split(",");
					ContentValues value = new ContentValues();
					value.put("filesendStatus_mobile", "1");
					try
					{
						SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
						for (String id : photoIdArr)
						{
							// Each update commits on its own because there is no transaction here;
							// after a failure midway, earlier ids stay marked as uploaded.
							db.update("photo_table", value, "photoId = ?", new String[] { id });
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onAsyncSucceed(String resultStr) throws Exception
				{

				}

				@Override
				public void onAsyncFinished(String resultStr) throws Exception
				{
					super.onAsyncFinished(resultStr);

				}
			}, photoArr);

		}

	}

	public void updatesendStatus_mobileAndSaveData(final String resultStr) throws Exception
	{
		// A reply that is not a JSON object throws here, before any row changes or the transaction
		// starts.
		JSONObject jObj = new JSONObject(resultStr);
		ContentValues value = new ContentValues();
		value.put("sendStatus_mobile", "1");
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try
		{
		
			JSONArray succArr;
			// Message and comment success arrays hold plain id strings, while the other success
			// arrays hold objects read by updateStateAndTime.
			succArr=CommonMethod.getJsonArrData(jObj,"messagesuccess");
			for(int i=0;i<succArr.length();i++)
			{
				db.update("msg_table", value, "msgId = ?",new String[]{succArr.getString(i)});
			}
			// These two loops are not wrapped in their own try, so a bad entry skips
			// setTransactionSuccessful and rolls back every status change made so far.
			succArr=CommonMethod.getJsonArrData(jObj,"commentsuccess");
			for(int i=0;i<succArr.length();i++)
			{
				db.update("comment_table", value, "commentId = ?",new String[]{succArr.getString(i)});
			}

			// Each of these calls catches its own errors, so one bad array stops only its own
			// table and the transaction still commits.
			updateStateAndTime(jObj, db, "status_table", "reportsuccess", "statusId");
			updateStateAndTime(jObj, db, "remind_table", "remindsuccess", "remindId");
			updateStateAndTime(jObj, db, "photo_album", "albumsuccess", "albumId");
			updateStateAndTime(jObj, db, "photo_album_link", "photoalbumlinksuccess", "photoLinkId");
			updateStateAndTime(jObj, db, "photo_table", "photosuccess", "photoId");

			updateStateAndTime(jObj, db, "acttest_table", "acttestsuccess", "acttestid");
			updateStateAndTime(jObj, db, "homework_table", "homeworksuccess", "homeworkId");
			updateStateAndTime(jObj, db, "observe_table", "observesuccess", "objuid");// observe观察
			updateStateAndTime(jObj, db, "attence_table", "attencesuccess", "objuid");// attence

			db.setTransactionSuccessful();
		}
		finally
		{
			// 回执中某项格式不对而抛出时也要结束事务，否则共用的数据库一直处在事务中
			db.endTransaction();
		}
		// Runs after the transaction has ended and only when the status updates did not throw; it
		// stores whatever server data the reply carries.
		MainActivity.parseJsonSave2DB(context, jObj, true);
		// The unread counts are refreshed before the broadcast, so receivers see current counts
		// when they reload.
		application.notifyUnreadCountChanged();
		application.sendBroadcast(new Intent(ActivityBaseBroadcast.All_Refresh_Action));
	}

	/**
	 * Marks as sent each row whose idNameStr column equals the "objuid" of an entry in the jsonKey
	 * array; a missing objuid becomes "" and matches nothing. After an error, later entries of
	 * that array are skipped, but rows already updated stay updated.
	 */
	private void updateStateAndTime(JSONObject jObj, SQLiteDatabase db, String table, String jsonKey, String idNameStr)
	{
		try
		{
			ContentValues value = new ContentValues();
			value.put("sendStatus_mobile", "1");
			JSONArray succArr = CommonMethod.getJsonArrData(jObj, jsonKey);
			for (int i = 0; i < succArr.length(); i++)
			{
				JSONObject succObj = succArr.getJSONObject(i);
				db.update(table, value, idNameStr + " = ?", new String[] { CommonMethod.getJsonString(succObj, "objuid", "") });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rows with status '2' or '9' count as unsent; the same clause also selects the person row
	 * whose head photo key is sent.
	 */
	public static final String unsendClause="sendStatus_mobile ='2' or sendStatus_mobile ='9'";
	
	/**
	 * 需要同步的数据
	 */
	public void getSynchronizationData()
	{
		msgList = msgDB.getInfoModelList(unsendClause);
		commentList = commentDB.getCommentList(unsendClause);
		// File upload state and record sync state are tracked separately, so one photo can sit in
		// both photoFileList and photoList.
		photoFileList = photoDB.getPhoto_only(unsendFileClause);// 待上传或上传中
		statusList = statusDB.getUnsendStatus_mobile(unsendClause);
		photoList = photoDB.getPhoto_only(unsendClause);
		photoLinkList = photoDB.getPhotoAlbumLink_only(unsendClause);
		albumList = albumDB.getAlbumModelListHasAll(unsendClause, null);
		remindList = remindDB.getRemindList_only(unsendClause);
		acttestList = new DataActTestDB(context).getActtest_only(unsendClause);
		homeWorkList = new DataHomeworkDB(context).getHomeWork_only(unsendClause);
		observeList = new DataObserveDB(context).getObserveModelList_only(unsendClause);
		attenceModelList = new DataAttenceDB(context).getModelList(unsendClause);
	}

	/**
	 * Reloads every list as a side effect; a photo pending both as a file and as a record counts
	 * twice. For example, 2 messages plus 1 such photo gives 4.
	 */
	public int getSynchronizationCount()
	{
		getSynchronizationData();
		int count = msgList.size()
				+ commentList.size()
				+ photoFileList.size()
				+ statusList.size()
				+ photoList.size()
				+ photoLinkList.size()
				+ albumList.size()
				+ remindList.size()
				+ acttestList.size() + homeWorkList.size()
				+ observeList.size()
				+ attenceModelList.size();
		return count;
	}

	/**
	 * This and every other generate method returns "[]" for an empty list and "" if building the
	 * JSON throws.
	 */
	private String generateRemindParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (RemindModel model : remindList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("babyuid", model.babyId);
				jObj.put("remindtitle", model.title);
				jObj.put("reminddesc", model.content);
				jObj.put("isremind1", model.remind1);
				jObj.put("isremind3", model.remind3);
				jObj.put("isremind7", model.remind7);
				jObj.put("isremind30", model.remind30);
				jObj.put("reminddate", model.date);
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	// observeList, attenceModelList
	private String generateParam(List<?> dataList)
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (Object model : dataList)
			{
				jObj = new JSONObject();
				if (model instanceof ObserveModel)
				{
					((ObserveModel) model).fillJson(jObj);
				}
				else if (model instanceof AttenceModel)
				{
					((AttenceModel) model).fillJson(jObj);
				}
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generateReportParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (StatusModel model : statusList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("babyuid", model.babyId);
				RuleUtil.fillJson(jObj, model, 25, "field");
				jObj.put("reportdate", model.date);
				jObj.put("gradetype", model.gradeType);
				jObj.put("reporteruid", model.posterId);
				jObj.put("reporttime", model.postTime);
				jObj.put("photoarr", getPhotoArrStr(model.photoList));
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generateCommentParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (InfoModel model : commentList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("commentertime", model.time);
				jObj.put("comment", model.content);
				jObj.put("commenteruid", model.posterId);
				jObj.put("linkuid", model.linkId);
				jObj.put("commenttype", model.linkType);
				jObj.put("precommenteruid", model.prePosterId);
				jObj.put("precommentuid", model.preCommentId);
				jObj.put("photoArr", getPhotoArrStr(model.photoList));
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generateMsgParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (InfoModel model : msgList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("postertime", model.time);
				jObj.put("messagetitle", model.title);
				jObj.put("messagedesc", model.content);
				jObj.put("posteruid", model.posterId);
				jObj.put("note", "");
				jObj.put("linkuid", "");
				jObj.put("messagetype", model.msgType);
				jObj.put("photoarr", getPhotoArrStr(model.photoList));
				jObj.put("receiver", model.receiveArr);

				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generateAlbumParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (AlbumModel model : albumList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.getAlbumId());
				jObj.put("createtime", model.getCreatTime());
				jObj.put("albumname", model.getName());
				// Albums send the key "modifyType" while photo links send "modifytype"; the
				// spelling is what the request carries.
				String modifytype = getModifytype(model.deleteFlag);
				jObj.put("modifyType", modifytype);
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * deleteFlag 1 maps to Const.Modify_DELETEED; any other value, including 0, maps to "1".
	 */
	public static String getModifytype(int deleteFlag)
	{

		String modifytype;
		if (deleteFlag == 1)
		{
			modifytype = Const.Modify_DELETEED;
		}
		else
		{
			modifytype = "1";
		}
		return modifytype;
	}

	private String generatePhotoAlbumLinkParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (PhotoModel model : photoLinkList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.photoAlbumLinkId);
				jObj.put("photouid", model.getPhotoId());
				jObj.put("albumuid", model.getAlbumId());
				String modifytype = getModifytype(model.deleteFlag);
				jObj.put("modifytype", modifytype);

				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generatePhotoParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (PhotoModel model : photoList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.getPhotoId());
				jObj.put("photopath", model.serverKey);
				jObj.put("createtime", model.getCreatTime());
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The loop sits inside the try, so a null list gives "[]", and an error midway returns the
	 * entries built before it.
	 */
	public static String getPhotoArrStr(List<PhotoModel> photoList)
	{

		JSONArray arr = new JSONArray();
		try
		{
			for (PhotoModel model : photoList)
			{
				JSONObject jObj = new JSONObject();
				jObj.put("objuid", model.getPhotoId());
				jObj.put("ordernum", model.ordernum);
				arr.put(jObj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return arr.toString();
	}

	private String generateActTestParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (ActTestModel model : acttestList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("babyuid", model.babyId);
				jObj.put("testtime", model.time);
				jObj.put("gradetype", model.gradeType);
				jObj.put("teacheruid", model.teacherId);
				RuleUtil.fillJson(jObj, model, 60);
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String generateHomeworkParam()
	{
		String result = "";
		try
		{
			JSONArray jArr = new JSONArray();
			JSONObject jObj;
			for (HomeWorkModel model : homeWorkList)
			{
				jObj = new JSONObject();
				jObj.put("objuid", model.id);
				jObj.put("classuid", model.classId);
				jObj.put("homeworkdate", model.date);
				jObj.put("gradetype", model.gradeType);
				jObj.put("teacheruid", model.teacherId);
				RuleUtil.fillJson(jObj, model, 10);
				jObj.put("photoarr", getPhotoArrStr(model.photoList));
				jArr.put(jObj);
			}
			result = jArr.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any value other than '1' selects the row, but under SQL comparison rules a NULL
	 * filesendStatus_mobile is not selected.
	 */
	public static final String unsendFileClause = "filesendStatus_mobile !='1'";

	/**
	 * 判断是否具备同步的条件
	 */

	public static boolean isAbleToLoad(Context con)
	{

		// The mode string is matched against SetupActivity.SyncModeNameArr; entry 0 and any
		// unknown value fall through to false.
		boolean flag = true;
		SettingUtils util = new SettingUtils(con);
		String mode = util.getSynchronizationMode();
		int netWorkFlag = NetworkUtil.isNetWorkActive(con);
		if (SetupActivity.SyncModeNameArr[1].equals(mode))
		{

			// This mode needs only any positive network flag from NetworkUtil.
			flag = netWorkFlag > 0;

		}
		else if (SetupActivity.SyncModeNameArr[2].equals(mode))
		{

			// This mode needs the flag to be exactly 1, so other positive flags block syncing.
			flag = netWorkFlag == 1;

		}
		else
		{
			// "关闭"
			flag = false;

		}
		return flag;

	}

}
