/*
 * A worker thread that makes one request and posts the resulting string to a Handler as msg.obj. A
 * thread built with a file uses getDataObject with the params string. Otherwise it uses callRest
 * with paramMap, which stays null unless the map constructor is used.
 */
package com.melleno.component.http;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

/**
 * 
 *@ClassName：HttpServiceThread
 *@Description：异步类
 */
public class HttpServiceThread extends Thread{
	private String urlStr;
	private HashMap<String,String> paramMap;
	private Handler handler;
	private String params;
	private File file;
	
	/**
	 * 
	 * @param urlStr 请求的url
	 * @param params 传进去封装好的值
	 * @param file
	 * @param handler
	 */
	public HttpServiceThread(String urlStr,String params,File file,Handler handler){
		this.urlStr=urlStr;
		this.params=params;
		this.handler=handler;
		this.file=file;
	}
	
	protected HttpServiceThread(String urlStr,String params,Handler handler){
		this(urlStr,params,null,handler);
	}
	
	public HttpServiceThread(String urlStr,Handler handler){
		this(urlStr,null,null,handler);
	}
	
	public HttpServiceThread(String urlStr,Handler handler,HashMap<String,String> paramMap){
		this(urlStr,null,null,handler);
		this.paramMap=paramMap;
		
	}
	
	
	public void run(){
		Message message=new Message();
		HttpServiceUtil hsu=new HttpServiceUtil();
		String content=null;
		if(file==null){
			content=hsu.callRest(urlStr,paramMap);
		}else{
			content=hsu.getDataObject(urlStr, params, file);
		}
		// The content may be null. HttpBaseHandler turns a null reply into a connection toast, and
		// without a handler the result is dropped.
		message.obj=content;
		if(handler!=null){
		handler.sendMessage(message);
		}
	}
	


}
