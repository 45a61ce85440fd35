/*
 * Starts a background request thread whose reply goes to a handler with no progress dialog, so the
 * parser runs whenever a usable reply arrives.
 */
package com.melleno.component.http;

import android.content.Context;

import java.util.HashMap;

public class HttpServiceManage {

	private Context context;
	public HttpServiceManage(Context context){
		this.context=context;
	}
	public void callServer(String urlStr,ParseHttpResultInterface parseBaseResult,HashMap<String,String> paramMap){
		HttpServiceThread thread = new HttpServiceThread(urlStr, 
				new HttpBaseHandler(false, context, parseBaseResult),paramMap);
		thread.start();
	}
}
