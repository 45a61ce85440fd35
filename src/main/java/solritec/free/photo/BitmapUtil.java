/*
 * Resolves a photo to a Bitmap in three tiers: the shared ImageCache memory cache, then a sampled
 * decode of the local file, then a download requested through the adapter and decoded from disk
 * again. getBitmap runs these tiers on the calling thread and returns the result. loadBitmap fills
 * a MyImageView in the background: BitmapWorkerTask tries memory and disk, and on a miss hands
 * over to BitmapDownTask for the download. The task stored on each view through setTask is what
 * cancelPotentialWork checks, so it can skip a repeat request for the same path and cancel a
 * different one.
 */
package solritec.free.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.melleno.component.async.task.BaseAsyncTask;
import com.melleno.component.async.task.DownFileAsyncTask;
import com.melleno.component.async.task.PhotoLoadAsyncTask;

import solritec.free.client.test.BitmapWorkAdapterClient;
import solritec.free.common.CommonMethod;
import solritec.free.photo.view.MyImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 加载网络连接或则本地的数据优先在内存加载，内存没有找到如果有设置缓存则将图片添加到缓存，本地加载如果没找到再次下载网络图片，下载成功则存到磁盘，再加入缓存。
 */
public class BitmapUtil {
	private Context context;
	/**
	 * Process-wide singleton, so every BitmapUtil shares one memory cache.
	 */
	private ImageCache imageCache;
	/**
	 * Supplies the placeholder and failure images and performs downloads; it is never null after
	 * construction.
	 */
	private BitmapWorkAdapterClient adapter;

	/**
	 * When true, each load stores its params on the view through setLoadParams.
	 */
	public boolean isReloadWhenRecycle = true;

	/**
	 * Controls whether loadBitmap shows the adapter's loading bitmap before the task starts.
	 */
	public boolean isSetLoadingBitmap = true;
	public boolean isSetLoadingProgress = false;

	public BitmapUtil(Context context, BitmapWorkAdapterClient adapter) {
		super();
		// Holds the application context so this object does not keep an Activity alive.
		this.context = context.getApplicationContext();
		imageCache = ImageCache.getInstance();
		// With no adapter given, a default one is built from the passed context.
		this.adapter = adapter == null ? new BitmapWorkAdapterClient(context) : adapter;
	}

	public BitmapUtil(Context context) {
		this(context, null);
	}

	public Bitmap getBitmap(String path, int width, int height, MyImageView imageView, boolean isCache) {
		return getBitmap(path, null, width, height, imageView, isCache);
	}

	public Bitmap getBitmap(String path, String serverkey, int width, int height, MyImageView imageView, boolean isCache) {
		BitmapWorkParams bParams = new BitmapWorkParams();
		bParams.photoPath = path;
		bParams.downKey = serverkey;
		bParams.width = width;
		bParams.height = height;
		bParams.isCache = isCache;

		return getBitmap(bParams, imageView);
	}

	/**
	 * A memory hit returns at once without touching the view. Otherwise the params are recorded on
	 * the view, and disk and then server are tried on the caller's thread.
	 */
	public Bitmap getBitmap(BitmapWorkParams bParams, MyImageView imageView) {
		if (bParams.isCache()) {
			Bitmap bitmapByCache = getBitmapByCache(bParams.getCacheKey(), true);
			if (bitmapByCache != null) {
				return bitmapByCache;
			}
		}
		setReloadParams(imageView, bParams);// 防止操作的时候，要先设置参数

		return getBitmapFromSDOrServer(bParams);
	}

	public void clearCache() {
		imageCache.clearCaches();
	}

	public void loadBitmap(MyImageView imageView, BitmapWorkParams bParams) {
		// An empty path shows the fail resource. An existing task for the same path means no new
		// task is started.
		if (!isCanLoadBitmap(imageView, bParams))
			return;
		final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		// The placeholder and the task are attached before execute, so a later call for this view
		// finds this task in cancelPotentialWork.
		setLoadingToMyImage(imageView, adapter);
		imageView.setTask(task);
		setReloadParams(imageView, bParams);// 防止操作的时候，要先设置参数

		task.execute(bParams);
	}

	private void loadBitmapFromServer(MyImageView imageView, BitmapWorkParams bParams) {
		// Reached after BitmapWorkerTask cleared the view's task, so this check normally passes.
		// It fails only for an empty path or when the view already holds a task for the same path.
		if (!isCanLoadBitmap(imageView, bParams))
			return;
		BitmapDownTask task = new BitmapDownTask(imageView);
		imageView.setTask(task);

		task.execute(bParams);
	}

	private boolean isCanLoadBitmap(MyImageView imageView, BitmapWorkParams bParams) {
		final String path=bParams.getPhotoPath();
		// For full-size params a null photoPath arrives here as "" (see getPhotoPathOriginal), so
		// this single check covers both cases.
		if (path==null|| path.length()==0) {
			imageView.setImageResource(adapter.getFailImgResid());
			return false;
		}
		return cancelPotentialWork(path, imageView);
	}

	/**
	 * 检测当前imageview的任务PhotoLoadAsyncTask是否存在，如果存在，相同地址那么继续否则终与执行当前
	 */
	public static boolean cancelPotentialWork(String path, MyImageView imageView) {
		// Returns false only when the view's task has the same taskFlag. That flag is set at the
		// start of doInBackground, so the match depends on the task having begun. For example, a
		// running task for a.jpg and a request for b.jpg cancels the old task with interrupt and
		// returns true.
		final BaseAsyncTask baseTask = getBitmapWorkerTask(imageView);

		if (baseTask != null) {
			if (path.equals(baseTask.taskFlag)) {
				// 地址相同不用管
				return false;
			} else {
				// 地址不相同取消执行
				baseTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * 通过ImageView获取PhotoLoadAsyncTask
	 */
	private static BaseAsyncTask getBitmapWorkerTask(MyImageView imageView) {
		if (imageView != null) {
			return imageView.getTask();
		}
		return null;
	}

	private Bitmap getBitmapByCache(final String cacheKey, final boolean isCache) {
		Bitmap bitMap = null;
		// A null key or disabled caching skips memory.
		if (isCache && cacheKey != null) {
			bitMap = imageCache.getBitmapFromMem(cacheKey);
		}
		return bitMap;
	}

	private Bitmap getBitmapFromSDOrServer(final BitmapWorkParams bitmapWorkParams) {
		Bitmap bitmapFromSD = getBitmapFromSD(bitmapWorkParams);
		if (bitmapFromSD == null) {
			bitmapFromSD = getBitmapFromServer(bitmapWorkParams);
		}
		return bitmapFromSD;
	}

	private Bitmap getBitmapFromSD(final BitmapWorkParams bitmapWorkParams) {
		Bitmap bitmapFromDisk = imageCache.getBitmapFromDisk(bitmapWorkParams.getPhotoPath(), bitmapWorkParams.getWidth(), bitmapWorkParams.getHeight(), bitmapWorkParams.getCacheKey(), bitmapWorkParams.isCache());

		if (bitmapFromDisk == null) {

			// For small params whose thumbnail file is missing, the original file is decoded at
			// the requested size and cached under the small cache key. The adapter is then asked
			// for the thumbnail, with true as the first argument.
			if (bitmapFromDisk == null && bitmapWorkParams.isSmall()) {
				boolean exists = new File(bitmapWorkParams.getPhotoPathOriginal()).exists();
				if (exists) {
					bitmapFromDisk = imageCache.getBitmapFromDisk(bitmapWorkParams.getPhotoPathOriginal(), bitmapWorkParams.getWidth(), bitmapWorkParams.getHeight(), bitmapWorkParams.getCacheKey(), bitmapWorkParams.isCache());
					adapter.downloadPhoto(true, bitmapWorkParams.getDownKey());// 异步处理，没有监控
				}
			}
		}

		return bitmapFromDisk;
	}

	private Bitmap getBitmapFromServer(final BitmapWorkParams bitmapWorkParams) {

		// The disk read right after this request finds a bitmap only if the file is already at the
		// photo path. A null result makes BitmapDownTask show the fail bitmap.
		adapter.downloadPhoto(false, bitmapWorkParams.getDownKey());

		return imageCache.getBitmapFromDisk(bitmapWorkParams.getPhotoPath(), bitmapWorkParams.getWidth(), bitmapWorkParams.getHeight(), bitmapWorkParams.getCacheKey(), bitmapWorkParams.isCache());
	}

	void setReloadParams(MyImageView imageView, BitmapWorkParams bitmapWorkParams) {
		// Skipped when isReloadWhenRecycle is false or no view is given, as in direct getBitmap
		// calls.
		if (isReloadWhenRecycle && imageView != null) {
			imageView.setLoadParams(bitmapWorkParams);
		}
	}

	void setLoadingToMyImage(MyImageView imageView, BitmapWorkAdapterClient adapter) {
		if (imageView != null) {
			if (isSetLoadingBitmap) {
				imageView.setImageBitmap(adapter.getLoadingBitmap());
			}
		}
	}

	/**
	 * 异步加载本地的图片
	 */
	public class BitmapWorkerTask extends PhotoLoadAsyncTask<BitmapWorkParams, Void, Bitmap> {

		/**
		 * Set in doInBackground and reused in onPostExecute to start the download on a miss.
		 */
		private BitmapWorkParams bitmapWorkParams;
		/**
		 * Weak, so a pending task does not keep a discarded view alive; a cleared reference drops
		 * the result.
		 */
		private final WeakReference<MyImageView> imageViewReference;

		public BitmapWorkerTask(MyImageView imageView) {
			imageViewReference = new WeakReference<MyImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(BitmapWorkParams... params) {
			bitmapWorkParams = params[0];
			// 用于和PhotoLoadAsyncTask绑定
			this.taskFlag = bitmapWorkParams.getPhotoPath();

			// Checks memory again on the worker thread, then disk; no download is requested here.
			Bitmap bitMap = getBitmapByCache(bitmapWorkParams.getCacheKey(), bitmapWorkParams.isCache());
			if (bitMap == null) {
				bitMap = getBitmapFromSD(bitmapWorkParams);
			}

			return bitMap;
		}

		@Override
		protected void onPostExecute(Bitmap bitMap) {
			MyImageView imageView = imageViewReference.get();
			if (imageView != null) {
				// The view's task must be cleared first. Otherwise cancelPotentialWork would find
				// this finished task with the same path and refuse to start the download.
				if (bitMap == null) {
					imageView.setTask(null);
					loadBitmapFromServer(imageView, bitmapWorkParams);
				} else {
					imageView.setImageBitmap(bitMap);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * 下载
	 */
	public class BitmapDownTask extends DownFileAsyncTask<BitmapWorkParams, Void, Bitmap> {
		private BitmapWorkParams bitmapWorkParams;
		private final WeakReference<MyImageView> imageViewReference;

		public BitmapDownTask(MyImageView imageView) {
			imageViewReference = new WeakReference<MyImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(BitmapWorkParams... params) {
			bitmapWorkParams = params[0];
			// 用于和PhotoLoadAsyncTask绑定
			this.taskFlag = bitmapWorkParams.getPhotoPath();

			// Both the download request and the disk decode run on the background thread.
			return getBitmapFromServer(bitmapWorkParams);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			MyImageView imageView = imageViewReference.get();

			
			// Logs the path, followed by whether the bitmap and the view are null.
			CommonMethod.printLog(taskFlag + "=BitmapDownTask:_:onPostExecutekey为=" + (bitmap == null) + (imageView == null));
			if (imageView != null) {
				if (bitmap == null) {// 下载失败加载错误图片
					// Shows mFailBitmap, which setFailBitmap can replace, unlike the fail resource
					// used for empty paths.
					imageView.setImageBitmap(adapter.getFailBitmap());
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		protected void onCancelled() {
			CommonMethod.printLog(taskFlag + "=BitmapDownTask:onCancelledkey为");
			super.onCancelled();
		}

	}

}
