/*
 * Downloads the file at one URL and writes it to local storage, returning 0 on success, 1 on
 * FileNotFoundException and 2 on any other exception. saveFileFromUrl writes into the fixed
 * download folder and posts percentage notifications as it goes, while downFile writes silently
 * into a folder the caller gives. saveAndInstallFromUrl runs the notifying download and, only when
 * it returns 0, opens the saved file as an Android package and removes the progress notification.
 */
package com.melleno.component.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melleno.component.media.PathConst;
import com.melleno.component.view.NotificationUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	private String urlStr;
	private final String downPath=PathConst.Down_PATH;//下载资源存放的位置
	private NotificationUtil nUtil;
	private Context context;
	/**
	 * Every progress update reuses this id, so each one replaces the last, and
	 * saveAndInstallFromUrl cancels the notification by the same id.
	 */
	private int notifyId=100001;

	public DownloadUtil(Context context,String urlStr){
		this.urlStr=urlStr;
		this.context=context;
		if(context!=null){
			nUtil=new NotificationUtil(context);
		}
	}
	/**
	 * 在sd卡上创建一个目录 
	 * @param dirName
	 * @return
	 */
	private File creatSDDir(String dirName) {   
	    File dir = new File(dirName);   
	    if(!dir.exists()){
	    	dir.mkdirs();
	    }
	    return dir;   
	}   

	/**
	 * 下载文件，并显示下载进度
	 * @param fileName 要保存的文件名字
	 * @param goalCls 实际向用户展示的未完成/完成界面
	 * @return 0成功，1文件未找到，2其他异常
	 */
	public int saveFileFromUrl(String fileName,Class<?> goalCls) {   
		//1.开启网络连接   
		FileOutputStream fos = null;   
		InputStream input = null;
		HttpURLConnection connection = null;
		Intent in = null;
		if (goalCls != null) {
			in = new Intent();
			in.setClass(context, goalCls);
		}
		try {   
			URL url = new URL(urlStr);   
			connection = (HttpURLConnection) url.openConnection(); 
			connection.setConnectTimeout(60*1000);
			int length=connection.getContentLength();
			//2.获取文件输入流   
			input = connection.getInputStream();   
			//3.创建文件存放路径   
			creatSDDir(downPath);   
			//4.获取输出流   
			fos = new FileOutputStream(downPath+fileName);   
			byte[] buffer = new byte[4096];   
			int temp = 0;     
			long downSize=0l;
			// Starting one step below zero makes the first notification read 0%. With a length of
			// 1000, 10 bytes gives 1%, so tempPercent is -4, which is greater than -5, and 0% is
			// shown. At 60 bytes it gives 6%, so tempPercent is 1, which is greater than 0, and 5%
			// is shown.
			long downPercent=-5l;
			int interval=5;//多少刷新一次
			int tempPercent=0;
			while((temp = input.read(buffer)) != -1){   
				fos.write(buffer, 0, temp); 
				downSize+=temp;
				// The product is taken as a long so large files do not overflow before the
				// division.
				tempPercent=(int)(downSize*100l/length)-interval;
				// Only one 5% step is taken per chunk, so a chunk that jumps several steps is
				// caught up over later reads.
				if(tempPercent>downPercent){
					downPercent+=interval;
					nUtil.notifySimple(notifyId, in, "文件正在下载", "文件已下载"+downPercent+"%");
				}
			} 
			return 0;
		} catch (FileNotFoundException e) {   
			// HttpURLConnection reports an HTTP error such as 404 as a FileNotFoundException from
			// getInputStream. A failure to open the output file also lands here.
			return 1;   
		} catch (Exception e) {   
			e.printStackTrace();   
			return 2;   
		} finally{   
			try {   
				connection.disconnect();
				input.close();   
				fos.close();   
			} catch (Exception e2) {   
				e2.printStackTrace();   
			}   
		}   
	}

	/**
	 * 
	 * @param path 欲保存的地址,如/sdcard/,最好以正斜杠/结束 
     * @param fileName 原始文件名,包含后缀名 
     * @return 0成功，1文件未找到，2其他异常
	 */
	public int downFile(String path,String fileName) {   
		//1.开启网络连接   
		FileOutputStream fos = null;   
		InputStream input = null;
		HttpURLConnection connection = null;
		try {   
			URL url = new URL(urlStr);   
			connection = (HttpURLConnection) url.openConnection(); 
			connection.setConnectTimeout(60*1000);
			//2.获取文件输入流   
			input = connection.getInputStream();   
			//3.创建文件存放路径   
			creatSDDir(path);   
			//4.获取输出流   
			fos = new FileOutputStream(path+fileName);   
			byte[] buffer = new byte[4096];   
			int temp = 0;   
			while((temp = input.read(buffer)) != -1){   
				fos.write(buffer, 0, temp);   
			} 
			return 0;
		} catch (FileNotFoundException e) {   
			e.printStackTrace();   
			return 1;   
		} catch (Exception e) {   
			e.printStackTrace();   
			return 2;   
		} finally{   
			try {   
				System.out.println("urlConn.getResponseCode():"+connection.getResponseCode());
				connection.disconnect();
				input.close();   
				fos.close();   
			} catch (Exception e2) {   
			}   
		}   
	}   
	
	/**
	 * 保存文件　并安装
	 * 
	 * @param fileName 要保存的文件名字
	 * @param goalCls 下载通知点击后打开的界面，可为null
	 * @return
	 */
	public int saveAndInstallFromUrl(String fileName,Class<?> goalCls) {   
		int result=saveFileFromUrl(fileName,goalCls);
		if(result==0){
			String filePath=downPath+fileName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// The notification is removed only after the installer activity has been started.
			nUtil.cancleNotifition(notifyId);
		}
		return result;
	}

}
