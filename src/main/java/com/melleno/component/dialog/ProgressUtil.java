/*
 * Builds and shows a modal progress dialog from the progress layout and style, and dismisses it
 * later without letting failures escape. The caller keeps the returned Dialog and passes it to
 * dismissDialog.
 */
package com.melleno.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.melleno.component.util.R;

public class ProgressUtil {

    public static Dialog getShowingProgressDialog(Context context,boolean isCanCancel){
    	// Describes one counter-clockwise full turn about the view's centre, lasting one second
    	// and repeating without end, since -1 is Animation.INFINITE.
    	Animation animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    	animation.setDuration(1000L);
    	animation.setRepeatCount(-1);
    	
    	Dialog progressDialog = new Dialog(context,R.style.progress_dia);
    	View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
    	ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    	System.out.println("progressBar.getAnimation():"+progressBar.getAnimation());
    	progressDialog.setContentView(view);
    	// isCanCancel only governs the back key; touches outside the dialog never cancel it.
    	progressDialog.setCancelable(isCanCancel);  
    	progressDialog.show();
    	progressDialog.setCanceledOnTouchOutside(false); 
		return progressDialog;
    }
    
    public static void dismissDialog(Dialog progressDialog){
    	try{
    		// A null dialog or one whose window is already gone throws here, and the exception is
    		// ignored.
    		progressDialog.dismiss();
    	}catch(Exception e){}
    }
    
}
