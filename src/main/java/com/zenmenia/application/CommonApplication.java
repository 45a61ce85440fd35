/*
 * Serves as an app-wide cache that fills in-memory maps lazily: photo keys, display names, menu
 * rules and system parameters come from SQLite tables, and the logged-in user comes from
 * SharedPreferences. Each map is rebuilt on first access after it has been set to null.
 * clearParams drops the per-login caches and recreates the synchronization and unread helpers.
 * clearParamsDepth also drops the user, owner id, menu and parameter caches, then stops push,
 * alarms and notifications. startJpush is called after login and registers an alias built from the
 * tenant name and user id.
 */
package com.zenmenia.application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.aliyun.android.util.MD5Util;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.SynchronizationUtil;
import solritec.free.photo.ImageCache;
import com.zenmenia.main.MainActivity;
import com.zenmenia.model.BabyModel;
import com.zenmenia.model.ClassModel;
import com.zenmenia.model.DictionaryModel;
import com.zenmenia.model.KinderGartenModel;
import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.model.NumModel;
import com.zenmenia.model.SysParamsModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.plan_status.RuleParams;
import com.zenmenia.service.AlarmServiceManager;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataDictionaryDB;
import com.zenmenia.sqlite.DataKinderGartenDB;
import com.zenmenia.sqlite.DataMenuRuleDB;
import com.zenmenia.sqlite.DataPersonDB;
import com.zenmenia.sqlite.DataSysParamsDB;
import com.zenmenia.sqlite.UnreadUtil;
import com.nrs.utils.tools.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonApplication extends Application {
	/**
	 * schoolId is assigned as a side effect of reloadphotokeyData, and ownerId is cached by
	 * getOwnerId.
	 */
	private String schoolId, ownerId;
	private UserModel userModel;
	/**
	 * personPhotoMap maps an id to its photo key, and id+"resid" to a default resource id stored
	 * as a string. idNameMap maps an id to its display name. Both stay null until first used.
	 */
	private Map<String, String> personPhotoMap, idNameMap;
	private String downApkUrlEnd;
	SynchronizationUtil synchronizationUtil;
	UnreadUtil unreadUtil;

	/**
	 * Keyed by viewidandroid. LinkedHashMap keeps the row order from DataMenuRuleDB, so
	 * getMenuTableRuleList returns menus in that order.
	 */
	private LinkedHashMap<String, MenuTabRuleModel> classMenuModelMap;
	/**
	 * Keyed by paraname, so a later row with the same name replaces an earlier one.
	 */
	private Map<String, SysParamsModel> paramsMap;

	@Override
	public void onCreate() {
		// The DBHelper singleton is obtained with this context before the helpers are built.
		DBHelper.getInstance(this);
		reloadDBRelatedUtil();
		super.onCreate();
		CrashHandler.getInstance().init(this);// 注册crashHandler
	}

	@Override
	public void onTerminate() {
		// clearParams recreates both helpers, so the next two lines null them again; their getters
		// recreate them on demand.
		DBHelper.closeDBHelper();
		clearParams();
		unreadUtil = null;
		synchronizationUtil = null;
		super.onTerminate();
	}

	public void reloadDBRelatedUtil() {
		synchronizationUtil = new SynchronizationUtil(this);
		unreadUtil = new UnreadUtil(this);
	}

	/**
	 * 清除应用程序内存参数(完全重置程序)
	 */
	public void clearParamsDepth() {
		// Runs clearParams first, then nulls the user-level fields so the next getUserModel
		// reloads from SharedPreferences.
		clearParams();
		userModel = null;
		ownerId = null;
		classMenuModelMap = null;
		paramsMap = null;
		// 停止JPUSH
		closeJpush();
		// 停止全部闹钟
		AlarmServiceManager.stopAllAlarm(this);
		// 清除所有通知内容
		NotificationManager nm = (NotificationManager) CommonApplication.this.getSystemService(NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted.
		nm.cancelAll();
		
	}
	/**
	 * 清除已登录的个人的信息
	 */
	public void clearParams() {
		// These nulled maps are rebuilt by their getters on the next access.
		downApkUrlEnd = null;
		personPhotoMap = null;
		idNameMap = null;
		// 设为空后会在使用时自动重新加载
		reloadDBRelatedUtil();
		// 清除图片对象内存缓存
		ImageCache.getInstance().clearCaches();
		// 清除规则参数缓存
		RuleParams.getInstance().clearParams();
	}

	/**
	 * 在用户登录后重载极光推送使用
	 * 
	 * @param tenantName
	 */
	public void startJpush(String tenantName) {
		// Only Error is caught here; any exception raised inside the block propagates to the
		// caller.
		try {

			// 启动极光推送
			JPushInterface.setDebugMode(true);
			JPushInterface.init(getApplicationContext());
			// resumePush after init restarts delivery that closeJpush stopped.
			JPushInterface.resumePush(getApplicationContext());
			// 设置接收别名，用于接收推送消息，别名为tenantName的全小写形式+用户ID的MD5值
			String alias = MD5Util.getMD5String((tenantName.toLowerCase() + this.getUserModel().id).getBytes()).toLowerCase();
			// The alias is the MD5 of the lowercased tenantName joined with the user id,
			// lowercased again. For example, tenant "ABC" with id "7" hashes the bytes of "abc7".
			CommonMethod.printLog("本次登录设置JPUSH接收的别名为：" + alias);
			// Passing null for tags leaves only the alias set.
			JPushInterface.setAliasAndTags(getApplicationContext(), alias, null);
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭极光推送
	 */
	public void closeJpush() {
		// stopPush is undone by resumePush in startJpush.
		JPushInterface.stopPush(getApplicationContext());
	}

	public SysParamsModel getParamsModel(String fieldName) {
		// The map is loaded once from DataSysParamsDB and reused until clearParamsDepth nulls it.
		if (paramsMap == null) {
			paramsMap = new HashMap<String, SysParamsModel>();
			List<SysParamsModel> list = new DataSysParamsDB(this).getModelListAll();
			for (SysParamsModel model : list)
				paramsMap.put(model.paraname, model);
		}
		// Returns null when no parameter row has this name.
		return paramsMap.get(fieldName);
	}

	/*--------------------------        规则相关信息读取           ----------------------------*/
	/**
	 * 通过Activity名称获取该Activity对应的Menu
	 * 
	 * @param activitys
	 * @return
	 */
	public MenuTabRuleModel getMenuTableRule(String activitys) {
		// Returns null when no menu rule is keyed by this view id.
		return getMenuTabRuleModelMap().get(activitys);
	}
	
	/**
	 * 获取所有Menu信息
	 * 
	 * @return
	 */
	public List<MenuTabRuleModel> getMenuTableRuleList() {
		// Returns a new list, so callers can modify it without touching the cache; order follows
		// the LinkedHashMap.
		return new ArrayList<MenuTabRuleModel>(getMenuTabRuleModelMap().values());
	}

	private LinkedHashMap<String, MenuTabRuleModel> getMenuTabRuleModelMap(){
		// Built once and kept until clearParamsDepth sets it to null.
		if (classMenuModelMap == null) {
			List<MenuTabRuleModel> mList = new DataMenuRuleDB(this).getMenuShowModelList();
			classMenuModelMap = new LinkedHashMap<String, MenuTabRuleModel>();
			for (MenuTabRuleModel menuTabRuleModel : mList) {
				classMenuModelMap.put(menuTabRuleModel.viewidandroid, menuTabRuleModel);
			}
		}
		return classMenuModelMap;
	}
	/*--------------------------------------------------------*/

	public void setDownApkUrlEnd(String downApkUrlEnd) {
		this.downApkUrlEnd = downApkUrlEnd;
	}

	public String getDownApkUrlEnd() {
		return downApkUrlEnd;
	}

	/*--------------------------同步相关信息读取--------------------------*/
	/**
	 * 获取最大日志同步序号
	 * @return
	 */
	public int getSynchronizationCount() {
		// Recreates the helpers if onTerminate or another path left this field null.
		if(synchronizationUtil==null)
			reloadDBRelatedUtil();
		return synchronizationUtil.getSynchronizationCount();
	}

	/*--------------------------未读数相关信息读取--------------------------*/
	/***
	 * 通过信息id获取该信息需要显示的未读数
	 * @param infoId
	 * @return
	 */
	public int getUnreadCountById(String infoId) {
		// Reading has a side effect: a nonzero count starts an asynchronous delete, so a later
		// call may return 0.
		int num = getUnreadUtil().getUnreadCountById(infoId);
		// 获取后立即删除
		if(num!=0)
			getUnreadUtil().deleteUnreadLogByInfoIdAsync(infoId);
		return num;
	}
	/***
	 * 通过信息id获取该信息需要显示的未读数(不实际删除)
	 * @param infoId
	 * @return
	 */
	public int getUnreadCountByIdNotDelete(String infoId) {
		// Same lookup as above, without starting the delete.
		return getUnreadUtil().getUnreadCountById(infoId);
	}
	public void notifyUnreadCountChanged(){
		// Refreshes the unread data first, so updateTabNum reads current counts.
		getUnreadUtil().notifyDataChanged();
		CommonMethod.updateTabNum(this);
	}

	public void deleteReadLogAllAndBroadCast(){
		getUnreadUtil().deleteReadLogAllAndBroadCast();
	}
	public void updateReadLogByLinkId(String parentLinkId){
		getUnreadUtil().deleteUnreadLogByLinkIdAsync(parentLinkId);
	}
	public NumModel getUnreadModel() {
		return getUnreadUtil().getUnreadNumModel();
	}

	/**
	 * 返回列表中各菜单未读数的合计
	 * @param mrmList
	 * @param numModel
	 * @return
	 */
	private int calcUnreadNum(List<MenuTabRuleModel> mrmList, NumModel numModel) {
		// Sums the count for each menu's menuid from numTypeMap; an empty list yields 0.
		int temp = 0;
		for (MenuTabRuleModel mRuleModel : mrmList) {
			temp += UnreadUtil.getNumFromMap(numModel.numTypeMap, mRuleModel.menuid);
		}
		return temp;
	}
	private UnreadUtil getUnreadUtil(){
		// Lazily recreates both helpers when this one is null.
		if(unreadUtil ==null)
			reloadDBRelatedUtil();
		return unreadUtil;
	}
	/*--------------------------------------------------------*/

	/**
	 * 读取所有的人的头像key值，包括老师和家长（包括学校）
	 */
	public void reloadphotokeyData() {
		// Each call replaces the whole map with a fresh one.
		personPhotoMap = new HashMap<String, String>();
		// 父母和老师头像key键值
		List<UserModel> list = new DataPersonDB(this).getPersonModelListAll();
		for (UserModel userModel : list) {
			personPhotoMap.put(userModel.id, userModel.headPhotokey);
			// 如果没有设置
			if (userModel.headPhotokey == null || userModel.headPhotokey.length() == 0) {
				// 没有图片且不是亲属，按照男女生记录对应图片的资源id
				if (!userModel.isFamily()) {

					// For a non-family person with an empty or null photo key, a gender-specific
					// resource id is stored under id+"resid". For example, id "u1" is stored under
					// "u1resid".
					if ("男".equals(userModel.gender))
						personPhotoMap.put(userModel.id + "resid", "2130838101");
					else
						personPhotoMap.put(userModel.id + "resid", "2130838102");
				}
			}
		}
		// 幼儿园头像key键值
		List<KinderGartenModel> kgList = new DataKinderGartenDB(this).getModelListAll();
		for (KinderGartenModel kgModel : kgList) {
			// schoolId ends as the objuid of the last kindergarten row. With no rows it keeps its
			// previous value.
			schoolId = kgModel.objuid;
			personPhotoMap.put(kgModel.objuid, kgModel.kglogo);
		}
	}

	/**
	 * 通过id如果该人没有上传图片则返回默认图片资源ID，如果有则返回0
	 * 
	 * @param personId
	 * @return
	 */
	public int getPhotoDefResIDByPerson(String personId) {
		// Loading the map also sets schoolId.
		if (personPhotoMap == null)
			reloadphotokeyData();
		int result = 0;
		if (personId == null || personId.length() == 0)
			return result;
		try {
			String temp = personPhotoMap.get(personId + "resid");
			// Returns 0 when there is no "resid" entry, which covers persons with a photo key and
			// family members. A non-numeric value is swallowed and also gives 0.
			result = temp == null ? 0 : Integer.valueOf(temp);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取对应的人的头像文件在链接服务器上的key值，返回空字符串表示没有设置
	 * 
	 * @param personId
	 *            如果personId为空，则默认返回幼儿园头像
	 * @return
	 */
	public String getPhotokeyByPerson(String personId) {
		if (personPhotoMap == null)
			reloadphotokeyData();
		// A null or empty personId falls back to the school's photo key.
		String id = (personId == null || personId.length() == 0) ? schoolId : personId;
		String photokey = personPhotoMap.get(id);

		// A missing key becomes "", which callers treat as "no photo set".
		return photokey == null ? "" : photokey;
	}

	/**
	 * 获取学校id
	 * 
	 * @return
	 */
	public String getSchoolID() {
		// Loads the photo map only to fill schoolId. Returns "" when no kindergarten row exists.
		if (personPhotoMap == null)
			reloadphotokeyData();

		return schoolId == null ? "" : schoolId;
	}

	/**
	 * 获取园所，班级的名称等显示的所有模块内容中的学校的头像
	 * 
	 * @return
	 */
	public String getPhotokey_school() {
		if (personPhotoMap == null)
			reloadphotokeyData();
		// If schoolId is null, HashMap.get(null) returns null here and the result is "".
		String photokey = personPhotoMap.get(schoolId);
		return photokey == null ? "" : photokey;
	}

	/**
	 * 通过id获取老师、家长、信息分类、孩子或幼儿园的名称
	 */
	public String getNameById(String id) {
		// Built once. Later puts overwrite earlier ones with the same id, so kindergarten names
		// win over person and dictionary names.
		if (idNameMap == null) {
			idNameMap = new HashMap<String, String>();
			// 加载老师和家长名称
			List<UserModel> list = new DataPersonDB(this).getPersonModelListAll();
			for (UserModel model : list)
				idNameMap.put(model.id, model.name);
			// 信息分类名称
			List<DictionaryModel> dlist = new DataDictionaryDB(this).getDictionaryModelListAll();
			for (DictionaryModel model : dlist)
				idNameMap.put(model.id, model.name);
			// 判断当前用户显示班级名称
			boolean showClassName = getUserModel().classIdSet.size() > 1;
			// 孩子
			for (BabyModel model : getUserModel().babyList) {
				StringBuffer sb = new StringBuffer();
				if (showClassName)
					sb.append(idNameMap.get(model.classuid));
				sb.append(model.babyname);
				idNameMap.put(model.objuid, sb.toString());
			}

			// 幼儿园名称
			List<KinderGartenModel> kgList = new DataKinderGartenDB(this).getModelListAll();
			for (KinderGartenModel kgModel : kgList)
				idNameMap.put(kgModel.objuid, kgModel.kgname);
		}

		// Unknown ids give "" rather than null.
		String name = idNameMap.get(id);
		return name == null ? "" : name;
	}

	/**
	 * 获取当前登录所有者信息
	 * 
	 * @return
	 */
	public UserModel getUserModel() {
		// Stays null unless MainActivity.parseUserDataToApplication sets it.
		if (userModel == null) {
			// 读取缓存的File
			SharedPreferences loginfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
			// 是否为老师
			boolean isTeacher = loginfo.getBoolean("isTeacher", false);
			String userDataJObj = loginfo.getString("loginUserData", "");
			JSONObject personjson;
			try {
				// An empty stored string skips parsing, so the method returns null.
				if (userDataJObj.length() > 0) {
					personjson = new JSONObject(userDataJObj);
					MainActivity.parseUserDataToApplication(this, isTeacher, personjson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}

	/**
	 * 登录者ID,老师则为老师ID，家长则为任意孩子的id（应该使用这个id存放在关键字段中）
	 */
	public String getOwnerId() {
		// userType "1" uses the user's own id. Any other type uses the first child's objuid, so
		// babyList must hold at least one entry. The result is cached until clearParamsDepth.
		if (ownerId == null)
			// 如果是老师，则为老师ID，家长则为任意孩子的id（应该使用这个id存放在关键字段中）
			ownerId = "1".equals(getUserModel().userType) ? getUserModel().id : getUserModel().babyList.get(0).objuid;
		return ownerId;
	}

	/**
	 * 获取班级信息
	 * 
	 * @return
	 */
	public List<ClassModel> getClassModelList() {
		// Produces one ClassModel per class id that has at least one child. Class ids with no
		// matching child are skipped. gradeType comes from the first matching child, and order
		// follows classIdSet iteration.
		List<ClassModel> classModelList = new ArrayList<ClassModel>();
		Set<String> classSet = getUserModel().classIdSet;
		List<BabyModel> babyList = getUserModel().babyList;
		for (String str : classSet) {
			for (BabyModel babyModel : babyList) {
				if (str.equals(babyModel.classuid)) {

					ClassModel choiceModelBase = new ClassModel();
					choiceModelBase.id = str;
					choiceModelBase.name = getNameById(str);
					choiceModelBase.gradeType = babyModel.gradetype;

					classModelList.add(choiceModelBase);
					break;
				}
			}
		}
		return classModelList;
	}
	/**
	 * 获取指定班级中的孩子信息
	 *
	 * @return
	 */
	public List<BabyModel> getBabyModelList(String classId) {
		List<BabyModel> babyModelList = new ArrayList<>();
		// A null classId yields an empty list instead of matching nothing.
		if(classId==null)
			return babyModelList;
		List<BabyModel> babyList = getUserModel().babyList;
		for (BabyModel babyModel : babyList) {
			if (classId.equals(babyModel.classuid)) {
				babyModelList.add(babyModel);
			}
		}
		return babyModelList;
	}
}
