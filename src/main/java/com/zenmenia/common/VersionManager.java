/*
 * Checks the server for a newer build of the app and asks the user whether to download it.
 * checkVersion sends the installed versionCode, reads back a download suffix and a forced-upgrade
 * threshold, stores the suffix on the application, and passes it to compareAndConfirmVersion,
 * which shows the dialog. A static isChecking flag blocks overlapping requests. It is cleared
 * either by the request's finish callback or, if no request was sent, by the finally block. A
 * forced upgrade shows a dialog that cannot be dismissed and closes the app once the download
 * starts.
 */
package com.zenmenia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.main.SetupActivity;
import com.melleno.component.async.AsyncResponseInterface;
import com.melleno.component.async.AsyncServiceClient;

import org.json.JSONObject;

public class VersionManager {
	private Context context;
	/**
	 * When true, the "fetching version" toast and the "already latest" dialog are skipped, so only
	 * a real upgrade prompt appears; it is set on each checkVersion call and read later by
	 * compareAndConfirmVersion.
	 */
	private boolean isOnlyShowUpgradeTip;
	public VersionManager(Context context) {
		  this.context = context;
	}  
	 
	/**
	* 获取当前客户端版本信息
	*/
	public PackageInfo getCurrVersion() {
		// Stays null if the package lookup throws; checkVersion treats null as a reason to stop
		// without sending a request.
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo("com.zenmenia",PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
		} 
		return pinfo;
	}

	/**
	 * Static, so a check in progress blocks checks started from any VersionManager instance, not
	 * just this one.
	 */
	private static boolean isChecking=false;
	/**
	* 检查服务器上的版本，需要内存卡
	*/
	public void checkVersion(boolean isOnlyShowUpgradeTip) {
		if(isChecking==true)
			return;
		// The installed versionCode is appended to this later as an &mobileVersionCode parameter.
		String upgradeBaseUrl=Const.baseCallUrl_UF+"kids_mobile_version_manage";
		this.isOnlyShowUpgradeTip=isOnlyShowUpgradeTip;
		final CommonApplication application=((CommonApplication)context.getApplicationContext());
		String downUrlEnd=application.getDownApkUrlEnd();
		// A suffix kept from an earlier response skips the network and prompts right away; this
		// path always treats the upgrade as optional and never sets isChecking.
		if(downUrlEnd!=null&&downUrlEnd.length()>0){
			compareAndConfirmVersion(Const.baseUrl, downUrlEnd, false);
			return;
		}
		isChecking=true;
		boolean isRequestStarted=false;// 请求发出后由 onAsyncFinished 清除 isChecking
		try
		{
			String state = Environment.getExternalStorageState();
			// Without mounted external storage, only a toast is shown; the finally block then
			// clears isChecking because no request was started.
			if(!Environment.MEDIA_MOUNTED.equals(state)){
				Toast.makeText(context, "对不起，内存卡不存在",Toast.LENGTH_SHORT).show();
			}else{
				final int versionCode;
				if(!isOnlyShowUpgradeTip)
					Toast.makeText(context, "正在后台获取版本信息",Toast.LENGTH_SHORT).show();
				PackageInfo pinfo = getCurrVersion();
				// Returning inside the try still runs the finally block, which releases the guard.
				if(pinfo==null) return;
				versionCode=pinfo.versionCode; 
				AsyncServiceClient jsonRequest =new AsyncServiceClient(context); 
				upgradeBaseUrl+="&mobileVersionCode="+versionCode; 
				jsonRequest.startRequestAsync(upgradeBaseUrl, null, 
			       new AsyncResponseInterface() { 
			           @Override
			           public void onAsyncSucceed(String resultStr) throws Exception{
			        	   JSONObject jObject = new JSONObject(resultStr);
						   String urlEnd=CommonMethod.getJsonString(jObject, "urlend","");
						   int minMustUpgradeCode=CommonMethod.getJsonInt(jObject, "minmustupgradecode",0);
						   boolean isMustUpgrade=false;
						   // Example: with minmustupgradecode 12, installed versionCode 12 or 11
						   // forces the upgrade and 13 does not; a missing field defaults to 0,
						   // which forces it only for versionCode 0 or below.
						   if(versionCode<=minMustUpgradeCode)
							   isMustUpgrade=true;
						   // Cached so later checks skip the request; the confirm button clears it
						   // again.
						   application.setDownApkUrlEnd(urlEnd);
						   compareAndConfirmVersion(Const.baseUrl,urlEnd,isMustUpgrade);
			            }
			              
			     		@Override
			     		public void onAsyncFinished(String resultStr) throws Exception {
			     			// Releases the guard only after the response has been handled.
			     			isChecking=false;
			     			super.onAsyncFinished(resultStr);
			     		} 
			      }); 
				isRequestStarted=true;
			} 
		}finally{
			// Once a request is in flight, onAsyncFinished owns the reset; clearing it here would
			// allow a second overlapping check.
			if(!isRequestStarted)
				isChecking=false;
		}
	} 
	  
	/** 
	 * 比较版本 并且显示结果
	 */
	void compareAndConfirmVersion(String downBaseUrl,String urlEnd,boolean isMustUpgrade) {
		// An empty suffix means there is no newer version.
		if (urlEnd.length()==0) {
			if(!isOnlyShowUpgradeTip)
				showDialog("当前已是最新版本",null);
		} else {
			String downUrl;
			// Absolute URLs are used unchanged; a bare name such as "app.apk" becomes downBaseUrl
			// + "app.apk".
			if(urlEnd.startsWith("http"))
				downUrl=urlEnd;
			else
				downUrl=downBaseUrl+urlEnd; //正常升级时候下载这个文件名
			DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((CommonApplication)context.getApplicationContext()).setDownApkUrlEnd(null);
					new AsyncServiceClient(context).startUpgradeAsync(downUrl, null);
					if (isMustUpgrade) {
						// The context must be an Activity on this path, or the cast throws
						// ClassCastException.
						SetupActivity.exitApplication((Activity) context);
					}
				}
			};
			String msg;
			if(isMustUpgrade){
				msg="系统检测到新版本，此次为强制升级，请升级后再使用！";
			}else {
				msg="系统检测到新版本，确定要升级吗？";
			}
			showDialog(msg,listener,isMustUpgrade);
		}
	} 

	public void showDialog(String msg,DialogInterface.OnClickListener listener)
	{
		showDialog(msg,listener,false);
	}
	public void showDialog(String msg,DialogInterface.OnClickListener listenerPositive,boolean isMustUpgrade)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				"提示").setMessage(msg).setPositiveButton("确定", listenerPositive);
		// A forced upgrade gets no cancel button.
		if(!isMustUpgrade) builder.setNegativeButton("取消", null);
		
		AlertDialog dia =builder.show();
		// Set after show; for a forced upgrade, back and outside touches cannot close the dialog,
		// leaving confirm as the only way out.
		dia.setCancelable(!isMustUpgrade);
	}	  
}
