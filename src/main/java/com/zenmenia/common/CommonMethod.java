/*
 * Static helpers shared across the app. They cover reflective field access, double-click
 * throttling, keyboard hiding, a daily posting limit counted from local SQLite tables, building an
 * SQL IN list, broadcasts that ask list screens to refresh, and lenient parsing of numbers and
 * JSON values. Most helpers catch exceptions and fall back to null, a default, or the unchanged
 * input rather than throwing. The two isFastDoubleClick overloads share one static timestamp.
 */
package com.zenmenia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.listener.SeeImageListener;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.UserModel;
import com.zenmenia.sqlite.DBHelper;
import com.melleno.component.activity.ActivityBase;

import solritec.free.date.DateUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：共通方法
 */
public class CommonMethod{
	/**
	 * @Description 根据属性名设置属性值
	 * @param fieldName 属性名
	 * @param value 属性值
	 * @param obj 属性所在的对象
	 * */
	public static void setValueFromReflect(String fieldName,Object value,Object obj){
		// getDeclaredField sees only fields declared on the exact class, not inherited ones. Only
		// int fields are parsed, and their value must then be a String. Any failure, such as a
		// missing field or wrong type, is ignored and leaves obj unchanged.
		try{
			Field field=obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			if("int".equals(field.getType().getSimpleName())){
				field.set(obj,Integer.parseInt((String)value));
			}else{
				field.set(obj,value);
			}
		}catch(Exception e){
		}
	}
	public static String getValueFromReflect(String fieldName,Object obj){
		String value=null;
		try{
			value=getValueFromReflect(obj.getClass().getDeclaredField(fieldName),obj);
		}catch(Exception e){
		}
		return value;
	}
	/**
	 * @Description 根据Field获取属性值
	 * */
	public static String getValueFromReflect(Field field,Object obj){
		String value=null;
		try{
			field.setAccessible(true);
			// A null field value makes toString throw; the exception is caught and null is
			// returned.
			value=field.get(obj).toString();
		}catch(Exception e){
		}
		return value;
	}
	/**
	 * Shared by both isFastDoubleClick overloads across all callers. It is updated only when a
	 * click is accepted.
	 */
	private static long lastClickTime;
	/**
	 * Clicks at 0, 300 and 600 ms give false, true, false: the rejected click at 300 does not
	 * reset the timer.
	 */
	public static boolean isFastDoubleClick(){
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500){
		   return true;
		}
		lastClickTime = time;
		return false;
	}
	public static boolean isFastDoubleClick(long millis){
		long time = System.currentTimeMillis();
		if (time - lastClickTime < millis){
		   return true;
		}
		lastClickTime = time;
		return false;
	}
	public static void startActivity(Activity activity,Intent intent){
		activity.startActivity(intent);
	}
	public static void hideKeyboard(Activity activity){
		try{
			InputMethodManager imm=((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
				// With no focused view, getCurrentFocus() is null; the exception is caught and
				// nothing happens.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
		}
	}
		//获取HTML的img标签
		public static String getImgStr(String imgPath){
			return new StringBuffer("<img src='").append(imgPath)
				.append("'/>").toString();
		}
	/**
	 * Admins (userType "1") are always allowed. For others, posts made today are counted in both
	 * msg_table and comment_table, where postTime lies in the half-open range from today to
	 * tomorrow. When the total reaches Const.Reply_Count, the activity is finished and a toast is
	 * shown. For example, 3 messages plus 2 comments give 5, which is allowed only if Reply_Count
	 * is above 5.
	 */
	public static boolean controlMsgSubmit(Activity act){
		UserModel user=((CommonApplication)act.getApplication()).getUserModel();
		boolean isAdmin="1".equals(user.userType);
		if(isAdmin){
			return true;
		}
		int count=0;
		Calendar calendar=Calendar.getInstance();
		String beginDate=DateUtil.getDateStr(calendar);
		// DAY_OF_MONTH addition rolls over into the next month or year.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String endDate=DateUtil.getDateStr(calendar);
		SQLiteDatabase db=DBHelper.getInstance(act).getReadableDatabase();
		String sql="select count(*) from ";
		String subSql=new StringBuffer(" where posterId = ? and postTime>='").append(beginDate)
		.append("' and postTime<'").append(endDate).append("'").toString();
		sql+=new StringBuilder("msg_table").append(subSql).toString();
		count+=getCount(user,db,sql);
		sql="select count(*) from ";
		sql+=new StringBuilder("comment_table").append(subSql).toString();
		count+=getCount(user,db,sql);
		if(count>=Const.Reply_Count){
			act.finish();
			try{
				((ActivityBase)act).showToastShort("您今天已达到最大发表数");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return count<Const.Reply_Count;
		
	}
	/**
	 * Binds the user id to the single ? placeholder. Returns 0 when the query yields no row.
	 */
	private static int getCount(UserModel user,SQLiteDatabase db,String sql){
		int count=0;
		String[] selectionArgs={user.id};
		Cursor c=db.rawQuery(sql,selectionArgs);
		if(c.moveToNext()){
			count=c.getInt(0);
		}
		c.close();
		return count;
	}
	/**
	 * Quotes each id and doubles any single quotes, so ["a","b'c"] gives ('a','b''c'). A null id
	 * becomes 'null'. An empty array gives just ")" because the opening parenthesis is cut off.
	 */
	public static String buildInSql(String[] ids){
		StringBuffer strBuffer=new StringBuffer("(");
		for(String id:ids){
			// 转义单引号，防止SQL注入
			strBuffer.append("'").append(String.valueOf(id).replace("'", "''")).append("',");
		}
		// Drops the trailing comma after the last id.
		String str=strBuffer.substring(0,strBuffer.length()-1);
		return new StringBuilder(str).append(")").toString();
	}
	/**
	 * Passes the paths of all photos in list order, together with the path that was chosen.
	 */
	public static void showImg(Context con,String path,List<PhotoModel> list){
		ArrayList<String> showImgPathList=new ArrayList<String>();
		for(PhotoModel model:list){
			showImgPathList.add(model.getPath());
		}
		SeeImageListener.seeImg(con,path, showImgPathList);
	}
	/**
	 * An explicit action is broadcast as given. A null action is chosen from type, so "album"
	 * becomes Album_List_Refresh_Action, and an unknown type broadcasts an empty action.
	 */
	public static void updateDataListByActionOrType(Context con,String action,String type){
		if(action==null){
			action="";
			if("activity".equals(type)){
				action="Activity_List_Refresh_Action";
			}else if("report".equals(type)){
				action="Status_List_Refresh_Action";
			}else if("lesson".equals(type)){
				action="Lesson_List_Refresh_Action";
			}else if("menu".equals(type)){
				action="Menu_List_Refresh_Action";
			}else if("remind".equals(type)){
				action="RemindActivity_List_Refresh_Action";
			}else if("info".equals(type)){
				action="Info_List_Refresh_Action";
			}else if("message".equals(type)){
				action="Message_List_Refresh_Action";
			}else if("album".equals(type)){
				action="Album_List_Refresh_Action";
			}else if("homework".equals(type)){
				action="Homework_List_Refresh_Action";
			}else if("acttest".equals(type)){
				action="ActTest_List_Refresh_Action";
			}else if("observe".equals(type)){
				action="Observe_List_Refresh_Action";
			}else if("notice".equals(type)){
				action="Notice_List_Refresh_Action";
			}
		}
		con.sendBroadcast(new Intent(action));
	}
	public static void updateTabNum(Context con){
		con.sendBroadcast(new Intent("Refresh_Num_Action"));
	}
	public static String getUID(){
		// Gives 32 hex characters, the UUID without its dashes.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	//获取服务器图片Key
	public static String getPhotoServerKey(CommonApplication ca){
		// Current milliseconds followed directly by the user id, so millis 12345 and id 7 give
		// "123457".
		String userIdStr=ca.getUserModel().id;
		return new StringBuilder(Long.toString(System.currentTimeMillis())).append(userIdStr).toString();
	}
	/**
	 * Parses as float and truncates toward zero: "3.9" gives 3 and "-2.7" gives -2. A null or
	 * invalid string gives 0. Float precision limits large values, so "16777217" gives 16777216.
	 */
	public static int getInt(String floatStr){
		int result=0;
		try{
			result=(int)Float.parseFloat(floatStr);
		}catch(Exception e){}
		return result;
	}
	/**
	 * Same as getInt(String), but returns defaultValue when parsing fails.
	 */
	public static int getInt(String floatStr,int defaultValue){
		int result=defaultValue;
		try{
			result=(int)Float.parseFloat(floatStr);
		}catch(Exception e){}
		return result;
	}
	public static String encodeString(String s){
		try{
			// Applies Escape.escape and then UTF-8 URL encoding. If either throws, the input is
			// returned unchanged.
			s=URLEncoder.encode(Escape.escape(s),"utf-8");
		}catch(Exception e){}
		return s;
	}
	public static String dealKeyStr(String key,String value){
    	// Key and value are inserted as given, without any encoding.
    	return new StringBuffer("dataBus=setContext&contextKey=").append(key)
    		.append("&contextValue=").append(value).toString();
    }
	public static String getJsonString(JSONObject jObject,String key,String defalutValue){
		try{
			// A missing key returns the default; a JSONException is printed and also leaves the
			// default.
			if(jObject.has(key)){
				defalutValue=jObject.getString(key);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return defalutValue;
	}
	public static JSONArray getJsonArrData(JSONObject jObject,String key){
		JSONArray array=null;
		try{
			// A missing key parses "[]" and gives an empty array. A value that is not an array
			// fails to parse and gives null.
			array=new JSONArray(getJsonString(jObject, key,"[]"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return array;
	}
	public static int getJsonInt(JSONObject jObject,String key,int defalutValue){
		try{
			// A missing key or a value that cannot be read as an int leaves defalutValue.
			if(jObject.has(key)){
				defalutValue=jObject.getInt(key);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return defalutValue;
	}
	public static void printLog(String logContent){
		try{
			System.out.println(logContent+"");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void printException(Exception e){
		try{
			if(e!=null){
				e.printStackTrace();
			}
		}catch(Exception e2){
			e2.printStackTrace();
		}
	}
}
