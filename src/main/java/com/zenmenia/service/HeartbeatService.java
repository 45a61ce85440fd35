/*
 * Sends one heartbeat request to the server each time the service is created, then stores the baby
 * records it returns in the local database. The request URL carries the current user's id. For
 * users whose type is not "0", it also carries the newest local baby modify time and the user's
 * class ids, both URL-encoded. When the reply arrives the service stops itself, so the next alarm
 * start creates it again and repeats the request.
 */
package com.zenmenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.Const;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.sqlite.DataBabyDB;
import com.melleno.component.async.AsyncResponseInterface;
import com.melleno.component.async.AsyncServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartbeatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static int i = 0;

	public void onCreate() {
		super.onCreate();
		try {
			StringBuffer url = new StringBuffer();
			BabyModel babyModel = new DataBabyDB(this).getBabyLastModify();
			UserModel userModel = ((CommonApplication) getApplication()).getUserModel();
			url.append(Const.baseCallUrl_SA).append(
					"kids_heartbeat_action_mobile").append(
					"&personuid=").append(userModel.id);
			// 家长和老师要区分
			if (!"0".equals(userModel.userType)) {
				url.append("&modifytime=").append(
						CommonMethod.encodeString(babyModel.modifytime)).append(
						"&classuid=").append(
								CommonMethod.encodeString(userModel.classIdSet.toString()));
			}
			// Sent asynchronously with isNotCareResult(true); the reply is handled in
			// onAsyncFinished, not onAsyncSucceed.
			AsyncServiceClient asyncServiceClient = new AsyncServiceClient(this);
			asyncServiceClient.isNotCareResult(true);
			asyncServiceClient.startRequestAsync(url.toString(), null,
				new AsyncResponseInterface() {

					@Override
					public void onAsyncFinished(String result) throws Exception {
						// The reply is read as a JSON array whose first object holds a "baby"
						// array, which is passed to insertFromServer.
						stopSelf();
						CommonMethod.printLog(result);
						JSONArray resultsJS = new JSONArray(result);
						JSONObject topOBJ = resultsJS.getJSONObject(0);
						JSONArray babyArr = CommonMethod.getJsonArrData(topOBJ,"baby");
						DataBabyDB db = new DataBabyDB(HeartbeatService.this); 
						db.insertFromServer(babyArr);
						
						
					}

					@Override
					public void onAsyncSucceed(String result) throws Exception {

					}
				});

		} catch (Exception e) {
			// Any failure while building or sending the request, such as a missing user, is only
			// printed.
			e.printStackTrace();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
