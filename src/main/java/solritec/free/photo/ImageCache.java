/*
 * Holds one process-wide LruCache of decoded bitmaps and decodes image files from disk at a
 * reduced sample size. getBitmapFromDisk decodes through decodeBitmap and, when asked, adds the
 * result to memory under the custom key or else the path. getBitmapFromMemDisk checks memory under
 * that same key before going to disk. decodeBitmap first reads only the bounds, then takes a
 * sample factor from calculateOriginal and decodes as RGB_565.
 */
package solritec.free.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import solritec.free.common.CommonMethod;

/**
 * 缓存图片入内存，并从本地读取
 */
public class ImageCache {
	private static ImageCache imageCache = new ImageCache();

	/**
	 * Budget in bytes, matching sizeOf; for example, a 192 MB heap limit gives a 16 MB cache.
	 */
	final int DEFAULT_MEM_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 12);// 占当前内存的12分之1
	// 用于缓存已经下载的图片

	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(DEFAULT_MEM_CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) { // 返回图片的大小
			// An RGB_565 image 720x1000 has 1440-byte rows, so it counts as 1,440,000 bytes.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// 离开缓存的图片不回收：界面可能仍在显示它，待无人引用时由 GC 释放
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	};

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		return imageCache;
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		// 如果不在缓存中，将其加入缓存
		if (data != null && bitmap != null && mMemoryCache != null) {// 防止用户过程释放缓存
			// Putting only when the key is absent keeps the bitmap already cached under this key.
			if (mMemoryCache.get(data) == null) {
				mMemoryCache.put(data, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMem(String data) {
		Bitmap bitmap = null;
		if (mMemoryCache != null && data != null) {
			bitmap = mMemoryCache.get(data);
		}
		return bitmap;
	}

	public void clearCaches() {
		if (mMemoryCache != null) {
			// Evicted bitmaps are not recycled, so views still showing them stay valid; gc is only
			// requested.
			mMemoryCache.evictAll();
		}
		System.gc();
	}

	/**
	 * 从硬盘读取图片，后将其保存到内存中
	 * 
	 * @param data
	 *            文件路径
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param customKey
	 *            自定义缓存key
	 */
	public Bitmap getBitmapFromDisk(String data, int width, int height, String customKey, boolean isCache) {
		Bitmap bitmap = null;
		bitmap = decodeBitmap(data, width, height);
		if (bitmap != null) {
			if (isCache) {
				addBitmapToCache(customKey == null ? data : customKey, bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * 优先从内存读取，然后在从硬盘读取图片
	 */
	public Bitmap getBitmapFromMemDisk(String data, int width, int height) {
		return getBitmapFromMemDisk(data, width, height, null);
	}

	public Bitmap getBitmapFromMemDisk(String data, int width, int height, String customKey) {
		Bitmap bitMap = getBitmapFromMem(customKey == null ? data : customKey);
		if (bitMap == null) {
			bitMap = getBitmapFromDisk(data, width, height, customKey, true);
		}
		return bitMap;
	}

	/**
	 * 对图片进行大小压缩
	 * 
	 * @param data
	 *            图片的路径
	 * @param reqWidth
	 *            需要的宽度
	 * @param reqHeight
	 *            需要的高度
	 */
	public Bitmap decodeBitmap(String data, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;
		long time = System.currentTimeMillis();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// options.inSampleSize = size;-当前值是1的时候是原始值否则对宽高进行这个分之一的压缩比
		// 只获取BitMap的大小
		options.inJustDecodeBounds = true;// 由于onlyBoundsOptions.inJustDecodeBounds
											// = true;解析的时候实际上是返回空的bitmap对象，因为bitmap对象太大占用过多内存，所以作为一个选项可以进行Bitmap大小的计算和判定，然后决策是否进行，以及如何进行decode

		BitmapFactory.decodeFile(data, options);
		int size = calculateOriginal(options, reqWidth, reqHeight);

		// A zero required size gives infinite ratios, and Math.round turns each into
		// Integer.MAX_VALUE. Their sum overflows to -2, so calculateOriginal returns -1, which
		// this clamp raises to 1.
		size = size < 1 ? 1 : size;// 最低要等1
		// 转成真正的Bitmap
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		options.inInputShareable = true;// 当系统内存不够时候图片自动被回收的时候是否共享
		options.inPurgeable = true;// 能够被后台收取,是在modify像素得时候使用的，保险措施必备

		// A decode exception is printed and yields null, which callers treat as a miss.
		try {
			bitmap = BitmapFactory.decodeFile(data, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonMethod.printLog("解析的图片size是：" + size + "时间为：" + (System.currentTimeMillis() - time) + "宽高分别是：" + reqWidth + "-" + reqHeight);

		return bitmap;
	}

	/**
	 * 计算原始图片要压缩的大小倍数
	 */
	private int calculateOriginal(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// 在哪个方向上是超出的太大的就以哪个最大方向的高度或者是超出程度作为对图片的压缩标准

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Averages the two ratios. A 2000x1500 file requested at 100x100 gives 15 and 20, so
			// (15+20)/2 = 17. Files within both bounds keep 1.
			inSampleSize = (heightRatio + widthRatio) / 2;
		}
		return inSampleSize;
	}
}
