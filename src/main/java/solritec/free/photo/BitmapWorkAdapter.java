/*
 * Base for the adapter BitmapUtil uses: it decodes the loading and failure images from resources
 * once at construction, exposes them through getters and setters, and leaves the download itself
 * to subclasses.
 */
package solritec.free.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.free.commponent.R;

public abstract class BitmapWorkAdapter {
	protected Context context;

	protected static final int Fail_Img_ResId = R.drawable.pic_lode_fail;// 加载失败时展示的图片
	protected static final int Loading_Img_ResId = R.drawable.pic_loding;// 加载中时候图片展示

	protected Bitmap mLoadingBitmap;
	protected Bitmap mFailBitmap;
	

	/**
	 * BitmapUtil passes true when only the original file exists for a small request, and false
	 * before reading a download back from disk. The key may be null.
	 */
	public abstract void downloadPhoto(boolean isThumbnailExits, String downKey);

	public BitmapWorkAdapter(Context context) {
		this.context = context.getApplicationContext();
		mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(), Loading_Img_ResId);
		mFailBitmap = BitmapFactory.decodeResource(context.getResources(), Fail_Img_ResId);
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

	/**
	 * Always returns the built-in resource, whatever setFailBitmap has set.
	 */
	public int getFailImgResid() {
		return Fail_Img_ResId;
	}

	public int getLoadingImgResid() {
		return Loading_Img_ResId;
	}

}
