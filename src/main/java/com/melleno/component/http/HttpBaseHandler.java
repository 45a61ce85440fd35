/*
 * A Handler that receives a background request's reply in msg.obj and passes it, as a string, to a
 * ParseHttpResultInterface. When a progress dialog is used, it is shown as soon as the handler is
 * built, and the reply is used only while that dialog is still showing. A null reply shows a
 * connection toast, and an expired-token reply is stopped by TokenUtil. Any exception from the
 * parser becomes a data toast, and the dialog is dismissed in every case.
 */
package com.melleno.component.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melleno.component.async.TokenUtil;
import com.melleno.component.dialog.ProgressUtil;
import com.melleno.component.util.R;

/**
 * 控制是否使用dialog
 *@ClassName：HttpBaseHandler
 */
public class HttpBaseHandler extends Handler{
	private boolean isHaveProgress=true;

	private ParseHttpResultInterface parseBaseResult;
	private Context context;
	private Dialog progressDialog;



	private HttpBaseHandler(boolean isHaveProgress,Context context,ParseHttpResultInterface parseBaseResult,boolean isCancelprogress){
		this.context=context;
		this.parseBaseResult=parseBaseResult;
		this.isHaveProgress=isHaveProgress;
		if(isHaveProgress){
			// The dialog appears at construction, so the handler should be built just before the
			// request starts.
			progressDialog=ProgressUtil.getShowingProgressDialog(context,isCancelprogress);
		}
	}

	public HttpBaseHandler(boolean isHaveProgress,Context context,ParseHttpResultInterface parseBaseResult){
		this(isHaveProgress,context,parseBaseResult,true);
	}

	public HttpBaseHandler(Context context,ParseHttpResultInterface parseBaseResult){
		this(context,parseBaseResult,true);
	}
	public HttpBaseHandler(Context context,ParseHttpResultInterface parseBaseResult,boolean isCancelprogress){
		this(true,context,parseBaseResult,isCancelprogress);
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try{
			// A dialog the user has already cancelled means the result is dropped and updateUI is
			// not called.
			if(!isHaveProgress||progressDialog.isShowing()){
				Object object=msg.obj;
				if(object==null){
					Toast.makeText(context, R.string.server_connect_exception, Toast.LENGTH_LONG).show();
					return;
				}
				boolean isTokenOverTime=TokenUtil.checkTokenOverTimeAndHandler(context, object.toString());
				if(isTokenOverTime){
					return;
				}
				if(parseBaseResult!=null){
					parseBaseResult.updateUI(object.toString());
				}
			}
		}catch(Exception e){
			Toast.makeText(context, R.string.data_exception, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}finally{
			if(isHaveProgress){
				ProgressUtil.dismissDialog(progressDialog);
			}
		}
	}







}
