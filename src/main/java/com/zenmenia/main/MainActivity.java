/*
 * Runs the login screen and turns a successful login into a loaded local session. onCreate reads
 * the saved "loginInfo" preferences and builds the call URLs. It then either opens the main
 * screen, shows the splash, or leaves the form up. loginClick checks the fields, gets a token when
 * needed, then posts the credentials. ParseLoginResult puts a UserModel on the application and,
 * when asked, wipes and refills the local database from the bundled scope data, then saves the
 * credentials and leaves. The static helpers take a Context instead of using activity state. State
 * shared across calls lives in the static isGetToken flag, DBHelper's reload flag and the
 * preferences file.
 */
package com.zenmenia.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.application.UIModeUtil;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.Const;
import com.zenmenia.common.Escape;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.service.AlarmServiceManager;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataActTestDB;
import com.zenmenia.sqlite.DataActivityDB;
import com.zenmenia.sqlite.DataAlbumDB;
import com.zenmenia.sqlite.DataAttenceDB;
import com.zenmenia.sqlite.DataBabyDB;
import com.zenmenia.sqlite.DataCalendarEventDB;
import com.zenmenia.sqlite.DataCommentDB;
import com.zenmenia.sqlite.DataCommonPhraseDB;
import com.zenmenia.sqlite.DataDictionaryDB;
import com.zenmenia.sqlite.DataDowncenterDB;
import com.zenmenia.sqlite.DataHomeworkDB;
import com.zenmenia.sqlite.DataInputRuleDB;
import com.zenmenia.sqlite.DataKinderGartenDB;
import com.zenmenia.sqlite.DataLastModifyDB;
import com.zenmenia.sqlite.DataLessonDB;
import com.zenmenia.sqlite.DataLessonRuleDB;
import com.zenmenia.sqlite.DataMenuDB;
import com.zenmenia.sqlite.DataMenuRuleDB;
import com.zenmenia.sqlite.DataMessageDB;
import com.zenmenia.sqlite.DataObserveDB;
import com.zenmenia.sqlite.DataPersonDB;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.sqlite.DataReadLogDB;
import com.zenmenia.sqlite.DataRecordDB;
import com.zenmenia.sqlite.DataRemindDB;
import com.zenmenia.sqlite.DataStatusDB;
import com.zenmenia.sqlite.DataStatusRuleDB;
import com.zenmenia.sqlite.DataSysParamsDB;
import com.zenmenia.sqlite.DataTimetableContentDB;
import com.zenmenia.sqlite.DataTimetableDB;
import com.zenmenia.sqlite.DataWeekReportDB;
import com.zenmenia.sqlite.UnreadUtil;
import com.melleno.component.async.AsyncServiceClient;
import com.melleno.component.async.TokenUtil;
import com.melleno.component.http.HttpBaseHandler;
import com.melleno.component.http.HttpServiceThread;
import com.melleno.component.http.ParseHttpResultInterface;
import com.melleno.component.start.export.StartExport;
import com.melleno.component.view.NotificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActionBarActivity{
	/**
	 * Sent unchanged as the "scope" parameter by both login and requestScopeData, so both requests
	 * always carry the same value.
	 */
	private static final int scope = 365;
	private String userStr;
	private String passStr;
	private String tenantName;
	private SharedPreferences loginInfoCfg;
	/**
	 * Public and static. Set from the launching intent in onCreate and cleared in enterMainTab.
	 * While true, loginClick always fetches a new token and enterMainTab skips starting the main
	 * screen.
	 */
	public static  boolean isGetToken = false;
	/**
	 * Starts from DBHelper's reload flag and is forced true in loginClick for a new user or
	 * tenant. It decides whether the server is told to send scope data and whether that data
	 * replaces the local database.
	 */
	private boolean isNeedsLoadScopeData;
	/**
	 * True when the typed username differs from the saved one. It forces a token fetch, resets the
	 * lock-back album setting, is passed to the main screen and triggers the guide.
	 */
	private boolean isFirstLogin;
	private AsyncServiceClient serviceClient;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must be loaded before getTenantName and getToken, which both read from it.
		loginInfoCfg = getSharedPreferences("loginInfo", MODE_PRIVATE);
		tenantName = getTenantName();
		// URLs are built from the saved token and tenant before any request is made; login
		// rebuilds them once a new token may have been saved.
		generateCallUrl(getToken(),tenantName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		boolean isNeedRelogin = getIntent().getBooleanExtra("isNeedRelogin", false);
		isNeedsLoadScopeData = DBHelper.getInstance(this).isNeedReloadData;
		//如果是token登录
		isGetToken = getIntent().getBooleanExtra("isGetToken", false);
		// For a normal launch, a pending relogin or database reload clears the cached login JSON
		// and leaves the form showing. Otherwise an existing user model on the application skips
		// straight to the main screen, and without one the splash is shown.
		if (!isGetToken){
			if ((isNeedRelogin || isNeedsLoadScopeData)){
				saveLoginUserData("");
			}else{
				if (((CommonApplication)getApplication()).getUserModel() != null){
					enterMainTab();
				}else{
					StartExport.showSplash(this);
				}
			}
		}
		
		// Still runs after enterMainTab has called finish(), since finish does not stop onCreate,
		// so initUserLoginInfo always finds its views.
		setContentView(R.layout.main);
		serviceClient = new AsyncServiceClient(this);
		initUserLoginInfo();
	}
	
	/**
	 * 初始化用户登录信息
	 */
	private void initUserLoginInfo(){
		((CheckBox)findViewById(R.id.teacherLoginCheck)).setChecked(getLastUserIsTeacher());
		
		
		((CheckBox)findViewById(R.id.savePassCheck)).setChecked(getLastUserIsSavePass());
		((EditText)findViewById(R.id.userEdit)).setText(getLastUserName());
		((EditText)findViewById(R.id.passEdit)).setText(getLastUserPassword());
		((EditText)findViewById(R.id.tenantEdit)).setText(getTenantName());
	}
	
	public void exitClick(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Inputs are trimmed and checked in the order user, password, tenant; the first empty one gets
	 * a toast and focus, and nothing is sent.
	 */
	public void loginClick(View v){
		userStr = ((EditText)findViewById(R.id.userEdit)).getText().toString().trim();
		passStr = ((EditText)findViewById(R.id.passEdit)).getText().toString().trim();
		tenantName = ((EditText)findViewById(R.id.tenantEdit)).getText().toString().trim();
		if (userStr.length() == 0){
			showToastShort("用户名不能为空");
			findViewById(R.id.userEdit).requestFocus();
		}else if (passStr.length() == 0){
			showToastShort("密码不能为空");
			findViewById(R.id.passEdit).requestFocus();
		}else if (tenantName.length() == 0){
			showToastShort("幼儿园不能为空");
			findViewById(R.id.tenantEdit).requestFocus();
		}else{
			// Compared against the saved tenant before saveUserData overwrites it. With saved "a"
			// and typed "b", isTenantSame is false, so scope data is reloaded even for the same
			// user.
			boolean isTenantSame = tenantName.equals(getTenantName());
			isFirstLogin = isFirstLoginByUsername(userStr);
			if (isFirstLogin || !isTenantSame){
				isNeedsLoadScopeData = true;
			}
			// A saved token is reused only for a returning user outside token login. An empty
			// saved token (the default) forces a fetch. If a reused token has expired,
			// ParseLoginResult falls back to fetching a new one.
			if (isGetToken || isFirstLogin || getToken().length() == 0){
				getTokenFromServerAndLogin();
			}else{
				login();
			}
		}
	}
	
	/**
	 * Targets the token URL of the typed tenant with the URL-encoded username; ParseTokenResult
	 * saves the returned token and continues with login.
	 */
	private void getTokenFromServerAndLogin(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Const.getTokenUrl(tenantName));
		buffer.append("&userName=").append(CommonMethod.encodeString(userStr));
		// 密码放在表单正文中（POST，编码同 encodeString），不进请求地址
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pwd", Escape.escape(passStr));
		new HttpServiceThread(buffer.toString(), new HttpBaseHandler(this, new ParseTokenResult()), paramMap).start();
	}
	
	/**
	 * 根据用户名判断是否是第一次登录
	 * @param userStr
	 * @return
	 */
	private boolean isFirstLoginByUsername(String userStr){
		// With nothing saved the default is "", so any non-empty typed name counts as a first
		// login.
		return !userStr.equals(getLastUserName());
	}
	
	private String getLastUserName(){
		return loginInfoCfg.getString("userStr", "");
	}
	
	private String getLastUserPassword(){
		return loginInfoCfg.getString("passwordStr", "");
	}
	
	private boolean getLastUserIsSavePass(){
		return loginInfoCfg.getBoolean("isSavePass", false);
	}
	
	private String getTenantName(){
		return loginInfoCfg.getString("tenant", "");
	}
	
	/**
	 * Reads the same preferences file and key as the instance method, for code that has only a
	 * Context.
	 */
	public static String getTenantName(Context context){
		return context.getSharedPreferences("loginInfo", MODE_PRIVATE).getString("tenant", "");
	}
	
	private String getToken(){
		return loginInfoCfg.getString("token", "");
	}
	
	void generateCallUrl(String token, String tenantId){
		Const.generateUrl(token, tenantId);
	}
	
	private void saveToken(String token){
		// commit writes synchronously, so the getToken call in login, which runs right after, sees
		// the new value.
		loginInfoCfg.edit().putString("token", token).commit();
	}
	
	private boolean getLastUserIsTeacher(){
		return loginInfoCfg.getBoolean("isTeacher", false);
	}
	
	/**
	 * Holds the login response JSON; the empty string stored in onCreate marks that no cached
	 * session exists.
	 */
	private void saveLoginUserData(String loginUserData){
		loginInfoCfg.edit().putString("loginUserData", loginUserData).commit();
	}
	
	private String getLoginUserData(){
		return loginInfoCfg.getString("loginUserData", "");
	}
	
	/**
	 * Each key is committed on its own. The password is kept only while savePassCheck is ticked,
	 * otherwise "" is stored, so the form shows an empty password next time. The tenant stored is
	 * the field value read by the last loginClick.
	 */
	private void saveUserData(String userStr, String password, boolean isTeacher){
		loginInfoCfg.edit().putString("userStr", userStr).commit();
		boolean isSavePass = ((CheckBox)findViewById(R.id.savePassCheck)).isChecked();
		String savedPassword = isSavePass ? password : "";
		loginInfoCfg.edit().putString("passwordStr",savedPassword).commit();
		loginInfoCfg.edit().putBoolean("isTeacher", isTeacher).commit();
		loginInfoCfg.edit().putBoolean("isSavePass", isSavePass).commit();
		loginInfoCfg.edit().putString("tenant", tenantName).commit();
	}
	
	/**
	 * A missing or empty "token" shows the wrong-credentials toast and saves nothing, so the user
	 * stays on the form.
	 */
	class ParseTokenResult implements ParseHttpResultInterface{
		@Override
		public void updateUI(String resultStr) throws Exception{
			JSONObject jobject = new JSONObject(resultStr);
			String token = CommonMethod.getJsonString(jobject, "token", "");
			if (token.length() > 0){
				saveToken(token);
				login();
			}else{
				showToastShort("用户名或密码错误");
			}
		}
	}
	
	/**
	 * A token login with no reload pending skips the server login and goes straight to the main
	 * tab. Otherwise the plain password and a device string are posted. For example, SDK 30 yields
	 * "maker=model=30" before encoding.
	 */
	void login(){
		generateCallUrl(getToken(), tenantName);
		if (isGetToken && !isNeedsLoadScopeData){
			enterMainTab();
		}else{
			final StringBuffer buffer = new StringBuffer();
			buffer.append(Const.baseCallUrl_SA);
			String mobile = new StringBuilder("").append(Build.MANUFACTURER).append("=")
					.append(Build.MODEL).append("=").append(Build.VERSION.SDK_INT).toString();
			buffer.append("kids_user_login");
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("linkphone", userStr);
			paramMap.put("password", passStr);
			paramMap.put("isNeedsLoadScopeData", String.valueOf(isNeedsLoadScopeData));
			paramMap.put("mobile", CommonMethod.encodeString(mobile));
			paramMap.put("scope", String.valueOf(scope));
			new HttpServiceThread(buffer.toString(), 
					new HttpBaseHandler(MainActivity.this, new ParseLoginResult()),paramMap).start();
		}
	}
	
	/**
	 * The token-expiry check comes first; on expiry a new token is fetched and login repeats.
	 * Otherwise an empty array, or "loginstatus" equal to "fail", shows an error and stops. On
	 * success the user model must be set before scope data is handled and the main tab is entered.
	 * saveUserData runs after enterMainTab and still reads the checkbox from this activity's
	 * layout.
	 */
	class ParseLoginResult implements ParseHttpResultInterface{
		public void updateUI(final String resultStr) throws Exception{
			if (TokenUtil.checkTokenOverTime(resultStr)){
				getTokenFromServerAndLogin();
			}else{
				JSONArray jArray = new JSONArray(resultStr);
				if (jArray.length() == 0){
					showToastShort("用户名或密码错误");
					return;
				}
				JSONObject userDataJObj = jArray.getJSONObject(0);
				if (CommonMethod.getJsonString(userDataJObj, "loginstatus", "").equals("fail")){
					showToastShort(CommonMethod.getJsonString(userDataJObj, "tip", "用户名或密码错误"));
				}else{
					// Only the exact string "true" makes a teacher login; a missing or other value
					// falls back to "false" and a parent login.
					boolean isTeacherLogin = "true".equals(CommonMethod.getJsonString(userDataJObj, "isteacher", "false"));
					CommonApplication application = (CommonApplication)getApplication();
					parseUserDataToApplication(application, isTeacherLogin, userDataJObj);
					if (isNeedsLoadScopeData){
						// "scopedata" arrives as a string holding JSON. When the key is missing
						// the default "" reaches new JSONObject, which throws a JSONException
						// before the local data is touched.
						handleScopeDataRequest(new JSONObject(CommonMethod.getJsonString(userDataJObj, "scopedata", "")),MainActivity.this);
						
					}
					restoreUserData(isFirstLogin);
					enterMainTab();
					saveUserData(userStr,passStr,isTeacherLogin);
					// Removed before caching, so the stored login JSON keeps user and baby info
					// but not the bulky scope data.
					userDataJObj.remove("scopedata");
					saveLoginUserData(userDataJObj.toString());
				}
			}
		}
		
		/**
		 * 恢复用户本地信息
		 * @param isFirstLogin
		 */
		private void restoreUserData(boolean isFirstLogin){
			// Only a new username resets the lock-back album setting to "".
			if (isFirstLogin){
				SettingUtils settingUtils = new SettingUtils(MainActivity.this);
				settingUtils.setLockBackAlbum("");
			}
		}
	}
	
	/**
	 * Builds the user from "userinfo" (a string holding JSON), "babylist" and, for parents,
	 * "teacher". getString and getInt throw on a missing key, so nothing reaches the application
	 * unless all fields parse. userType is "0" for a parent and "1" for a teacher; teacherList
	 * stays unset for teachers.
	 */
	public static void parseUserDataToApplication(CommonApplication application, 
			boolean isTeacherLogin, JSONObject userDataJObj) throws Exception{
			JSONObject userObject = new JSONObject(userDataJObj.getString("userinfo"));
			UserModel userModel = new UserModel();
			List<BabyModel> modelList = new ArrayList<BabyModel>();
			Set<String> classIdSet = new HashSet<String>();
			JSONArray babyArr = new JSONArray(userDataJObj.getString("babylist"));
			for (int i = 0;i < babyArr.length();i++){
				JSONObject babyObj = babyArr.getJSONObject(i);
				BabyModel model = new BabyModel();
				model.babyname = babyObj.getString("babyname");
				model.objuid = babyObj.getString("babyuid");
				model.classuid = babyObj.getString("classuid");
				model.gradetype = babyObj.getInt("gradetype");
				// The set removes repeats: two babies in class "c1" give classIdSet {"c1"}, while
				// modelList keeps both babies.
				classIdSet.add(model.classuid);
				modelList.add(model);
			}
			if (!isTeacherLogin){
				userModel.userType = "0";
				List<UserModel> teacherList = new ArrayList<UserModel>();
				JSONArray teacherArr = new JSONArray(userDataJObj.getString("teacher"));
				for (int i = 0;i < teacherArr.length();i++){
					JSONObject teacherObj = teacherArr.getJSONObject(i);
					UserModel teacherModel = new UserModel();
					teacherModel.id = teacherObj.getString("objuid");
					teacherModel.name = teacherObj.getString("name");
					teacherList.add(teacherModel);
				}
				userModel.teacherList = teacherList;
			}else{
				userModel.userType = "1";
			}
			userModel.name = userObject.getString("name");
			userModel.id = userObject.getString("objuid");
			userModel.babyList = modelList;
			// Wrapped so holders of the model cannot add or remove babies through babyList.
			userModel.babyList = Collections.unmodifiableList(userModel.babyList);
			userModel.classIdSet = classIdSet;
			
			application.setUserModel(userModel);
	}
	
	/**
	 * Only a normal login starts the main screen and background services; a token login just syncs
	 * and finishes. Clearing DBHelper's reload flag stops the next onCreate from clearing the
	 * cached login again.
	 */
	private void enterMainTab(){
		if (!isGetToken){
			Intent i = new Intent(MainActivity.this, UIModeUtil.getMainClass());
			i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.putExtra("isFirstLogin", isFirstLogin);
			initBackstageService();
			startActivity(i);
		}
		// A sync is started on every path into the app, token login included.
		new SynchronizationUtil((CommonApplication)getApplication()).synchronizationNow(null);
		isGetToken = false;
		DBHelper.getInstance(this).isNeedReloadData = false;
		if (isFirstLogin){
			StartExport.showGuide(this);
		}
		finish();
	}
	
	/**
	 * 初始化后台服务
	 */
	private void initBackstageService(){
		((CommonApplication)getApplication()).startJpush(tenantName);
		AlarmServiceManager.startHeartbeatService(this);
	}
	
	/**
	 * Class and baby ids are sent in Java's collection text form, e.g. "[c1, c2]", URL-encoded.
	 * HashSet order is unspecified, so the class order can vary. userId and userType are appended
	 * without encoding.
	 */
	public static void requestScopeData(UserModel userModel,Context context, ParseHttpResultInterface parseBaseResult){
		final StringBuffer buffer = new StringBuffer();
		List<String> babyIdList = new ArrayList<String>();
		for (BabyModel babyModel : userModel.babyList){
			babyIdList.add(babyModel.objuid);
		}
		buffer.append(Const.baseCallUrl_SA).append("kids_user_getscopedata")
		.append("&classId=").append(CommonMethod.encodeString(userModel.classIdSet.toString()))
		.append("&babyId=").append(CommonMethod.encodeString(babyIdList.toString()))
		.append("&userId=").append(userModel.id)
		.append("&userType=").append(userModel.userType)
		.append("&scope=").append(scope);
		new HttpServiceThread(buffer.toString(), new HttpBaseHandler(context, parseBaseResult)).start();
	}
	
	/**
	 * Expects a JSON array and uses only its first element; an empty array makes getJSONObject(0)
	 * throw before anything is cleared.
	 */
	public static void handleScopeDataRequest(String resultStr, Context context) throws Exception{
		JSONArray jArray = new JSONArray(resultStr);
		JSONObject jObject = jArray.getJSONObject(0);
		handleScopeDataRequest(jObject, context);
	}
	
	/**
	 * All local tables are cleared first, so the inserts below fill an empty database rather than
	 * merging with old rows.
	 */
	public static void handleScopeDataRequest(JSONObject jObject, Context context) throws Exception{
		DBHelper.clearDB();
		parseJsonSave2DB(context,jObject);
	}
	
	
	public static void parseJsonSave2DB(Context context, JSONObject jObject) throws Exception{
		parseJsonSave2DB(context, jObject, false);
	}
	
	/**
	 * Every insert runs inside one transaction on the writable database. Any exception skips
	 * setTransactionSuccessful, so endTransaction rolls all of them back. Missing keys are read
	 * through getJsonArrData.
	 */
	public static void parseJsonSave2DB(Context context, JSONObject jObject, boolean isShowNoti) throws Exception{
		long start = System.currentTimeMillis();
		int remindCount = 0;
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try{
			new DataLastModifyDB(context).insertLastModifyTime(CommonMethod.getJsonArrData(jObject, "lastmodify"));
			new DataBabyDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "baby"));
			new DataTimetableDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "timetable"));
			new DataTimetableContentDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "timetablecontent"));
			new DataPersonDB(context).insertPerson(CommonMethod.getJsonArrData(jObject, "person"));
			new DataDictionaryDB(context).insertDictionary(CommonMethod.getJsonArrData(jObject, "dic"));
			new DataStatusRuleDB(context).insertStatusRule(CommonMethod.getJsonArrData(jObject, "reportrule"));
			new DataCommonPhraseDB(context).insertCommonPhrase(CommonMethod.getJsonArrData(jObject, "commonphrase"));
			new DataLessonRuleDB(context).insertLessonRule(CommonMethod.getJsonArrData(jObject, "lessonrule"));
			new DataInputRuleDB(context).insertInputRule(CommonMethod.getJsonArrData(jObject, "inputrule"));
			new DataSysParamsDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "sysparas"));
			new DataWeekReportDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "weekreport"));
			new DataMenuRuleDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "menurule"));
			new DataObserveDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "observe"));
			new DataDowncenterDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "downcenter"));
			new DataKinderGartenDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "kindergarten"));
			new DataAttenceDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "attence"));
			new DataCalendarEventDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "calendarevent"));
			new DataRecordDB(context).insertFromServer(CommonMethod.getJsonArrData(jObject, "record"));
			// Owner messages are stored first; when notifications are wanted, each one with
			// "messagetype" "2" counts as a reminder.
			JSONArray dataArray = CommonMethod.getJsonArrData(jObject, "messageowner");
			int tempCount = dataArray.length();
			if (tempCount > 0){
				new DataMessageDB(context).insertInfoMsg(dataArray);
				if (isShowNoti){
					JSONObject tempObj;
					String type;
					for (int i = 0;i < tempCount;i++){
						tempObj = dataArray.getJSONObject(i);
						type = CommonMethod.getJsonString(tempObj, "messagetype", "");
						if ("2".equals(type)){
							remindCount++;
						}
					}
				}
			}
		
			// Class messages go into the same message table but never add to remindCount.
			new DataMessageDB(context).insertInfoMsg(CommonMethod.getJsonArrData(jObject, "messageclass"));
			new DataActTestDB(context).insertaActTest(CommonMethod.getJsonArrData(jObject, "acttest"));
			new DataHomeworkDB(context).insertHomework(CommonMethod.getJsonArrData(jObject, "homework"));
			dataArray = CommonMethod.getJsonArrData(jObject, "report");
			new DataStatusDB(context).insertStatus(dataArray);
			dataArray = CommonMethod.getJsonArrData(jObject, "lesson");
			new DataLessonDB(context).insertLesson(dataArray);
			dataArray = CommonMethod.getJsonArrData(jObject, "menu");
			new DataMenuDB(context).insertMenu(dataArray);
			dataArray = CommonMethod.getJsonArrData(jObject, "activity");
			new DataActivityDB(context).insertActivity(dataArray);
			// Every remind row adds to the count. For example, one owner message of type "2" plus
			// three reminds gives remindCount 4.
			dataArray = CommonMethod.getJsonArrData(jObject, "remind");
			tempCount = dataArray.length();
			if (tempCount>0){
				remindCount+=tempCount;
				new DataRemindDB(context).insertRemind(dataArray);	
			}
			dataArray = CommonMethod.getJsonArrData(jObject, "comment");
			new DataCommentDB(context).insertComment(dataArray);
		
			DataPhotoDB photoDB = new DataPhotoDB(context);
			photoDB.insertPhotoFromServer(CommonMethod.getJsonArrData(jObject, "photo"));
			photoDB.insertPhotoAlbumLinkFromServer(CommonMethod.getJsonArrData(jObject, "photoalbumlink"));
			new DataAlbumDB(context).insertAlbumFromServer(CommonMethod.getJsonArrData(jObject, "album"));
			// Read as a string with a "[]" default only to count the rows; the insert below
			// fetches the same key again through getJsonArrData.
			dataArray = new JSONArray(CommonMethod.getJsonString(jObject, "unread", "[]"));
			int  count = dataArray.length();
			new DataReadLogDB(context).insertLogFromServer(CommonMethod.getJsonArrData(jObject, "unread"));
			// A notification appears only for a notifying call with at least one unread row. Any
			// reminder makes showNotification also play sound or vibrate, as the settings allow.
			// This happens before the transaction commits.
			if (isShowNoti && count>0){
				showNotification(context,remindCount>0);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		CommonMethod.printLog("MainActivity de parseJsonSave2DB de time:"+(System.currentTimeMillis()-start));
	}
	/**
	 * One fixed id for all unread notices, so each new one replaces the one before it.
	 */
	private static final int notifyId = 10101;
	
	/**
	 * 显示未读信息通知
	 * @param isRemind true时还加上提醒
	 */
	public static void showNotification(Context context,boolean isRemind){
		String title = "知了树";
		Intent intent = new Intent(context,MainMenuActivity.class);
		String tickerText = "收到新的信息";
		int number = new UnreadUtil(context).getUnreadCount();
		String content = "您现在有"+number+"条未读信息";
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		NotificationUtil notificationUtil = new NotificationUtil(context);
		notificationUtil.notify(notifyId, R.drawable.icon, tickerText, intent, title, content, number);
		if (isRemind ){
			SettingUtils settingUtils = new SettingUtils(context);
			settingUtils.remindAudioVibrateIfConfig();
		}
	}
	/**
	 * 显示信息栏
	 * @param context
	 * @param notifyId
	 */
	private static void showNotifation(Context context,int notifyId,int icon,String tickerText,Intent intent,
			String title,String content,int num){
		// Builds an auto-cancelling notification with a number badge. A null intent is replaced by
		// an empty Intent. The PendingIntent uses notifyId as its request code with
		// FLAG_UPDATE_CURRENT, so a later intent for the same id replaces the extras of the
		// earlier one.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon,tickerText,System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.number = num;
		PendingIntent contentIntent  = PendingIntent.getActivity(context,notifyId, 
			                intent==null?new Intent():intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context,title,content,contentIntent);
		//先取消已存在的同ID通知
		nm.cancel(notifyId);
		nm.notify(notifyId,notification);
	}
	
}
