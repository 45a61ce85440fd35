/*
 * Gets bitmaps for MyImageView in stages: memory cache, then disk, then a server download followed
 * by a disk read. loadBitmap runs a BitmapWorkerTask that checks memory and disk in the
 * background. If that finds nothing, its onPostExecute starts a BitmapDownTask, which downloads,
 * decodes and then shows either the image or the fail bitmap. Each view holds its current task, so
 * a new request for another path cancels the old one and a repeat request for the same path is
 * ignored. getBitmap runs the same chain synchronously on the caller's thread.
 */
package com.zenmenia.common.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.view.MyImageView;
import solritec.free.photo.ImageCache;
import com.melleno.component.async.task.BaseAsyncTask;
import com.melleno.component.async.task.DownFileAsyncTask;
import com.melleno.component.async.task.PhotoLoadAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 
 * <b>用法:</b>  BitmapUtil bitmapUtil=new BitmapUtil(context); <br>
 * 			bitmapUtil.loadBitmap(yourImageview,bitmap path,width,height); <br>
 * 			或者用getBitmap自己处理 
 */
public class BitmapUtil{ 
	/** 重复利用imageview，是否允许重新加载图片。默认为true */
	public boolean isReloadWhenRecycle=true;
	/** 在加载图片的时候，是否显示一个loading图片。默认为true */
	public boolean isSetLoadingBitmap=true; 
	/** 在加载图片的时候，是否显示一个loading进度条图片。默认为false */
	public boolean isSetLoadingProgress = false; 
	
	/**
	 * Provides the loading and fail images and performs downloads; a default one is built when
	 * none is passed.
	 */
	private BitmapWorkAdapter adapter;
	private CommonApplication application;
	private Context context;
	
	private ImageCache imageCache;  
	public BitmapUtil(Context context){
		this(context,null);
	} 
	public BitmapUtil(Context context,BitmapWorkAdapter adapter){
		// Keeps only the application context, so the helper does not hold on to the caller's
		// Activity.
		this.context=context.getApplicationContext();
		this.application=(CommonApplication)context.getApplicationContext();
		this.imageCache = ImageCache.getInstance(); 
		this.adapter=adapter==null?new BitmapWorkAdapter(context):adapter;
	} 
	
	/**
	 * 获取图片文件 注：该方法比较耗时,建议使用loadBitmap进行异步加载图片!
	 * @param path 文件路径
	 * @param width 目标宽度 ，如果图片实际宽度比width 小的话，不会按照width大小来缩放！
	 * @param height 目标高度，如果图片实际高度比height 小的话，不会按照height大小来缩放！
	 * @return bitmap/null
	 */ 	
	public Bitmap getBitmap(String path,int width,int height,MyImageView imageView,boolean isCache){
		return getBitmap(path, null,width,height,imageView,isCache);
	}
	/**
	 * 获取图片文件 注：该方法比较耗时,建议使用loadBitmap进行异步加载图片!
	 * @param path 文件路径
	 * @param serverkey 下载key
	 * @param width 目标宽度 ，如果图片实际宽度比width 小的话，不会按照width大小来缩放！
	 * @param height 目标高度，如果图片实际高度比height 小的话，不会按照height大小来缩放！
	 * @return bitmap/null
	 */ 
	public Bitmap getBitmap(String path,String serverkey,int width,int height,MyImageView imageView,boolean isCache){
		BitmapWorkParams bParams=new BitmapWorkParams();
		bParams.photoPath=path;
		bParams.downKey=serverkey;
		bParams.width=width;
		bParams.height=height;
		bParams.isCache=isCache;
		return getBitmap(bParams,imageView);
	}
		
	/**
	 * A memory hit returns at once. Otherwise the params are recorded on the view for reloading,
	 * and the call blocks on the disk read and then the server. imageView may be null here.
	 */
	public Bitmap getBitmap(BitmapWorkParams bParams,MyImageView imageView){   
		Bitmap bitmap=null;
		if(bParams.isCache()){
			bitmap=getBitmapByCache(bParams.getCacheKey(), true); 
			if(bitmap!=null){
				return bitmap;
			}	
		}  
		setReloadParams(imageView,bParams);
		bitmap=getBitmapFromSDOrServer(bParams);
		return bitmap;
	} 
	
	public void clearCache(){
		imageCache.clearCaches(); 
	}
	
	public void loadBitmapByHeadPhoto(String personID,MyImageView imageView,int needSize)
	{
		String photoServerKey=application.getPhotokeyByPerson(personID);
		// Without a server key, a positive default resource is shown and nothing is loaded;
		// otherwise the lookup goes on with the empty or null key.
		if(photoServerKey==null||photoServerKey.length()==0){ 
			int resid=application.getPhotoDefResIDByPerson(personID);
			if(resid>0){
				imageView.setImageResource(resid);
				return;
			}
		} 
		PhotoModel model=new DataPhotoDB(context).getPhotoByServerKey(photoServerKey);
		loadBitmap(imageView,model,needSize);
	}
		
	/**
	 * 异步加载图片
	 * @param imageView 目标imageview
	 * @param photoModel 图片对象
	 * @param needSize 最终缩略图大小 
	 */ 
	public void loadBitmap(MyImageView imageView,PhotoModel photoModel,int needSize){
		loadBitmap(imageView,photoModel,needSize,needSize);
	} 
	
	/**
	 * 异步加载图片
	 * @param imageView 目标imageview
	 * @param path 文件路径
	 * @param width 最终缩略图宽度
	 * @param height 最终缩略图高度
	 */ 
	public void loadBitmap(MyImageView imageView,String path,int width,int height){
		loadBitmap(imageView, path, null, width, height, true);
	}
	
	/**
	 * 异步加载图片
	 * @param imageView 目标imageview
	 * @param path 文件路径
	 * @param key 下载key
	 * @param width 最终缩略图宽度
	 * @param height 最终缩略图高度
	 */ 
	public void loadBitmap(MyImageView imageView,String path,String key,int width,int height,boolean isCahe){
		PhotoModel photoModel=new PhotoModel();
		photoModel.setPath(path);
		photoModel.serverKey=key;
		loadBitmap(imageView, photoModel, width, height, isCahe);
	}
	
	/**
	 * 异步加载图片
	 * @param imageView 目标imageview
	 * @param photoModel 图片对象
	 * @param width 最终缩略图宽度
	 * @param height 最终缩略图高度
	 */ 
	public void loadBitmap(MyImageView imageView,PhotoModel photoModel,
			int width,int height){
		loadBitmap(imageView, photoModel, width, height,true);
	}
	
	public void loadBitmap(MyImageView imageView,PhotoModel photoModel,int width,int height,boolean isCache){
		BitmapWorkParams bParams=new BitmapWorkParams();
		bParams.photoPath=photoModel.getPath();
		bParams.downKey=photoModel.serverKey;
		bParams.width=width;
		bParams.height=height;
		bParams.isCache=isCache;
		loadBitmap(imageView,bParams);
	}
	
	public void loadBitmap(MyImageView imageView,BitmapWorkParams bParams){  
		// The placeholder and the task are attached before execute, so a later request on the same
		// view can find and cancel this task.
		if(isCanLoadBitmap(imageView, bParams)){  
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView); 
			setLoadingToMyImage(imageView, adapter);
			imageView.setTask(task);
			setReloadParams(imageView,bParams); 
			task.execute(bParams);
		} 
	} 
	
	/**
	 * No placeholder is set here; the one from the first stage stays until the download finishes.
	 */
	private void loadBitmapFromServer(MyImageView imageView,BitmapWorkParams bParams){
		if(isCanLoadBitmap(imageView, bParams)){  
			final BitmapDownTask task = new BitmapDownTask(imageView); 
			imageView.setTask(task);
			task.execute(bParams);
		} 
	} 
	
	private boolean isCanLoadBitmap(MyImageView imageView,BitmapWorkParams bParams){
		String path=bParams.getPhotoPath(); 
		// An empty resolved path shows the fail resource and starts no task.
		if (path == null || path.length()==0) {  
			imageView.setImageResource(adapter.getFailImgResid());
			return false;
		} 
		
		if (cancelPotentialWork(path, imageView)) {
			return true;
		}
		return false;
	}
		
	/**
	 * Example: a view already loading "a.jpg" and asked for "a.jpg" returns false and nothing
	 * restarts; asked for "b.jpg", the old task is cancelled with interrupt and true is returned.
	 * taskFlag is only set inside doInBackground, so a task that has not started yet is always
	 * cancelled.
	 */
	public static boolean cancelPotentialWork(String path, MyImageView imageView) { 
	    final BaseAsyncTask baseTask = getBitmapWorkerTask(imageView); 
	    if (baseTask != null) {    
    		if(path.equals(baseTask.taskFlag)){
    			return false;
    		}else{
    			baseTask.cancel(true);
    		} 
	    } 
	    return true;
	} 
	  
	private static BaseAsyncTask getBitmapWorkerTask(MyImageView imageView) {
		if(imageView!=null)
			return imageView.getTask();
		return null;
	}
	
	/** 
	 * 根据cache 从缓存获取bitmap
	 * @param cacheKey 
	 * @param isCache
	 * @return bitmap/null
	 */
	private Bitmap getBitmapByCache(String cacheKey,boolean isCache){
		Bitmap bitmap=null;  
		if (isCache&&cacheKey!=null) { 
			bitmap = imageCache.getBitmapFromMem(cacheKey);  
		} 
		return bitmap;
	}
	
	private Bitmap getBitmapFromSDOrServer(BitmapWorkParams bParams){
		Bitmap bitmap=getBitmapFromSD(bParams);
		if(bitmap==null){
			bitmap=getBitmapFromServer(bParams);
		}
		return bitmap;
	}
	/**
	 * 从SD中获取，独立线程
	 * @param bParams 图片参数
	 * @return bitmap/null
	 */
	private Bitmap getBitmapFromSD(BitmapWorkParams bParams){  
		// Decodes the resolved path first, which is the "_150" thumbnail for small sizes. If that
		// is missing but the full original exists, the original is scaled down instead and an
		// async thumbnail download is queued for next time.
		Bitmap bitmap = imageCache.getBitmapFromDisk(bParams.getPhotoPath(), bParams.getWidth(), bParams.getHeight(),
				bParams.getCacheKey(),bParams.isCache()); 
		if(bitmap==null&&bParams.isSmall()){
			boolean isExist=new File(bParams.getPhotoPathOriginal()).exists();
			if(isExist){
				bitmap = imageCache.getBitmapFromDisk(bParams.getPhotoPathOriginal(),
						bParams.getWidth(), bParams.getHeight(),bParams.getCacheKey(),bParams.isCache());//本地还有，只是没有进行缩略下载。直接在这里压缩吧 
				adapter.downloadPhoto(true,bParams.getDownKey());
			}
		}
		
		return bitmap;
	} 
	
	private Bitmap getBitmapFromServer(BitmapWorkParams bParams){
		// Requests a non-async download and then reads the file from disk. When the adapter skips
		// the download, because there is no key or loading is not allowed, the result is whatever
		// the disk already holds.
		adapter.downloadPhoto(false,bParams.getDownKey());
		Bitmap bitmap = imageCache.getBitmapFromDisk(bParams.getPhotoPath(), bParams.getWidth(), bParams.getHeight(),
				bParams.getCacheKey(),bParams.isCache()); 
		return bitmap;
	}
	
	
	/* ================================ assist method ================================ */ 
	
	void setReloadParams(MyImageView imageView,BitmapWorkParams bitmapWorkParams){
		// When reuse reloading is off, views do not keep their params.
		if(!isReloadWhenRecycle)
			return;
		if(imageView!=null){
			imageView.setLoadParams(bitmapWorkParams);
		}
	}
	
	void setLoadingToMyImage(MyImageView imageView,BitmapWorkAdapter bitmapAdapter){
		if(imageView!=null){
			if(isSetLoadingBitmap){
				imageView.setImageBitmap(bitmapAdapter.getLoadingBitmap());
			}
		}
	}
	 
	public class BitmapWorkerTask extends PhotoLoadAsyncTask<BitmapWorkParams, Void, Bitmap> {
	    private final WeakReference<MyImageView> imageViewReference;
	    private BitmapWorkParams bitmapWorkParams;
	    public BitmapWorkerTask(MyImageView imageView) {
	        imageViewReference = new WeakReference<MyImageView>(imageView);
	    } 
	    
	    @Override
	    protected Bitmap doInBackground(BitmapWorkParams... params) { 
	    	bitmapWorkParams=params[0];
	        // Records the path that cancelPotentialWork compares against.
	        taskFlag=bitmapWorkParams.getPhotoPath();
		    Bitmap bitmap=getBitmapByCache(bitmapWorkParams.getCacheKey(),bitmapWorkParams.isCache());
            if(bitmap==null){//读取SD中的bitmap
            	 bitmap = getBitmapFromSD(bitmapWorkParams); 
            } 
	        return bitmap; 
	    } 
	    
	    @Override
	    protected void onPostExecute(Bitmap bitmap) { 
	    	// The view is held weakly and may already be gone; the result is then dropped.
	    	MyImageView imageView = imageViewReference.get();
	        if (imageView != null) {
		        if (bitmap == null) {
		        	// Detaching first is required: this finished task still carries the same
		        	// taskFlag, so cancelPotentialWork would otherwise return false and the
		        	// download would never start.
		        	imageView.setTask(null);
		        	loadBitmapFromServer(imageView,bitmapWorkParams);
		        }else{
	                imageView.setImageBitmap(bitmap); 
		        }  
	        } 
	    }
	   
	    @Override
	    protected void onCancelled() { 
	    	super.onCancelled();
	    }
	}
	
	public class BitmapDownTask extends DownFileAsyncTask<BitmapWorkParams, Void, Bitmap> {
	    private final WeakReference<MyImageView> imageViewReference;
	    private BitmapWorkParams bitmapWorkParams; 
	     
	    public BitmapDownTask(MyImageView imageView) {
	    	 imageViewReference = new WeakReference<MyImageView>(imageView);
		} 
		@Override
		protected Bitmap doInBackground(BitmapWorkParams... params) {  
			bitmapWorkParams=params[0];
			taskFlag=bitmapWorkParams.getPhotoPath();
			return getBitmapFromServer(bitmapWorkParams);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			MyImageView imageView = imageViewReference.get();
	        // Results of cancelled tasks are dropped so they cannot overwrite a newer image on a
	        // reused view.
	        if (imageView != null&&isCancelled()==false) {
	        	if (bitmap == null) 
	        		imageView.setImageBitmap(adapter.getFailBitmap());
		        else 
		        	imageView.setImageBitmap(bitmap); 
	        }
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
}
