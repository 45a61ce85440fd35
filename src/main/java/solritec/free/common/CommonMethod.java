/*
 * Static helpers shared by the package: reflection field access, click throttling, keyboard
 * hiding, ID generation, number parsing, JSON lookups with defaults, and console logging. Most
 * methods swallow exceptions and return a default or null instead, so callers must check results
 * rather than rely on exceptions. The two isFastDoubleClick overloads share one static timestamp,
 * and PathConst builds file names from getUID.
 */
package solritec.free.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统常用方法
 *
 */
public class CommonMethod{
	
	/**
	 * Looks the field up with getDeclaredField on the runtime class, so inherited fields are not
	 * found; any exception is ignored and the object stays unchanged.
	 */
	public static void setValueFromReflect(String fieldName,Object value,Object putObj)
	{
		try
		{
			putObj.getClass().getDeclaredField(fieldName).set(putObj, value);
		}
		catch(Exception e)
		{
			
		}
	}

	public static String getValueFromReflect(String fieldName, Object getObj) {
		String value = null;
		try {
			Field field = getObj.getClass().getDeclaredField(fieldName);

			value = getValueFromReflect(field, getObj);
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * setAccessible lets private fields be read; a null field value makes toString throw, which is
	 * caught, so the result is null.
	 */
	public static String getValueFromReflect(Field getField, Object getObj) {
		String value = null;
		try {
			getField.setAccessible(true);
			value = getField.get(getObj).toString();
		} catch (Exception e) {

		}
		return value;
	}
	
    private static long lastClickTime;
    /**
     * Returns true when called within 500 ms of the last accepted call; the timestamp only
     * advances on a false return, e.g. calls at 1000 and 1300 ms give false then true.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 500) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }

    public static boolean isFastDoubleClick(long speed) {
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < speed) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
    
    public static void startActivity(Activity oldActivity,Intent intent){
    	oldActivity.startActivity(intent);
    }
    
    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Activity activity) {  
        try {  
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        } catch (final Exception e) {  
  
        }  
    }
    
    public static String  getImgStr(String drawableStr){
    	StringBuffer sb=new StringBuffer();
    	  sb.append("<img src='").append(drawableStr).append("'/>");
    	  return sb.toString();
    	
    }
	
    public static String  getUID(){
    	return UUID.randomUUID().toString().replaceAll("-", "");
    }
    
    /**
     * Parses through Float and truncates, so "12.7" gives 12; null or unparsable text gives 0.
     */
    public static int getInt(String strData){
    	int result=0;
    	try{
    		result=(int) Float.parseFloat(strData);
    	}catch(Exception e){
    		
    	}
    	return result;
    }
    public static int getInt(String strData,int defaultInt){
    	int result=defaultInt;
    	try{
    		result=(int) Float.parseFloat(strData);
    	}catch(Exception e){
    		
    	}
    	return result;
    }
	/**
	 * 获取属性值
	 */
	public static String getJsonString(JSONObject jObj,String key,String defaultStr){
		String value=defaultStr;
		try {
			if(jObj.has(key)){
				value=jObj.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 获取数组
	 */
	public static JSONArray getJsonArrData(JSONObject jObj, String key) {
		JSONArray array = null;
		try {
			// A missing key reads as "[]" and yields an empty array; a value that is not array
			// text throws and leaves null.
			array = new JSONArray(getJsonString(jObj, key, "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 获取属性值
	 */
	public static int getJsonInt(JSONObject jObj,String key,int defaultInt){
		int value=defaultInt;
		try {
			if(jObj.has(key)){
				value=jObj.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static void printLog(String log){
		System.out.println(log);
	}
	
	public static void printException(Exception e) {
		if(e!=null)
			e.printStackTrace();
	}
}
