/*
 * Supplies the placeholder images for BitmapUtil, decoded once when constructed, and forwards
 * photo download requests to UpDownFileUtil.
 */
package com.zenmenia.common.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenmenia.R;
import com.zenmenia.common.SynchronizationUtil;

public class BitmapWorkAdapter {
	private static final int Fail_Img_ResId = R.drawable.pic_lode_fail;// 错误图片
	private static final int Loading_Img_ResId = R.drawable.pic_loding;// 加载中图片资源id
	private UpDownFileUtil upDownFileUtil ;
	private Bitmap mLoadingBitmap;
	private Bitmap mFailBitmap;
	private Context context;
	public BitmapWorkAdapter(Context context){ 
		this.context=context.getApplicationContext();
		upDownFileUtil=new UpDownFileUtil();
		// Both bitmaps are decoded here, so every BitmapUtil created without its own adapter
		// decodes them again.
		mLoadingBitmap= BitmapFactory.decodeResource(context.getResources(), Loading_Img_ResId);
		mFailBitmap=BitmapFactory.decodeResource(context.getResources(), Fail_Img_ResId); 
	}
	
	public UpDownFileUtil getUpDownFileUtil() {
		return upDownFileUtil;
	}
	public void setUpDownFileUtil(UpDownFileUtil upDownFileUtil) {
		this.upDownFileUtil = upDownFileUtil;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public Bitmap getLoadingBitmap() {
		return mLoadingBitmap;
	}
	public void setLoadingBitmap(Bitmap mLoadingBitmap) {
		this.mLoadingBitmap = mLoadingBitmap;
	}
	public Bitmap getFailBitmap() {
		return mFailBitmap;
	}
	public void setFailBitmap(Bitmap mFailBitmap) {
		this.mFailBitmap = mFailBitmap;
	}
	
	public int getFailImgResid(){
		return Fail_Img_ResId;
	}
	public int getLoadingImgResid(){
		return Loading_Img_ResId;
	}
	
	public void downloadPhoto(boolean isAsync,String downkey){ 
		// An empty or null key, or SynchronizationUtil.isAbleToLoad returning false, makes this do
		// nothing without any signal; callers then simply read whatever is already on disk.
		if(downkey!=null&&downkey.length()>0&&SynchronizationUtil.isAbleToLoad(context))
			upDownFileUtil.startDownload(context,null,isAsync,downkey);
	}
	 
}
