/*
 * Describes one photo request (local path, server key, decode size, caching flag) and derives from
 * it the cache key, the file path and the download key.
 */
package solritec.free.photo;

import solritec.free.common.PathConst;

public class BitmapWorkParams {

	private String customPath, customCacheKey, customDownKey;
	public String photoPath;// 图片地址，用于CacheKey和下载后的保存地址
	public String downKey;// 图片服务器地址，无值为Null

	/**
	 * Returns false here, so every derived getter takes its full-size branch. An override
	 * returning true switches to the "_150" path and key and the "_small" cache key.
	 */
	public boolean isSmall(){
		return false;
	}
	
	
	public static final int Photo_Max_Width = 720;// 屏幕宽度占满宽度
	public static final int Photo_Max_Height = 1000;// 屏幕高度的占比
	/**
	 * Both dimensions default to 100, so a request made without sizes decodes for 100x100.
	 */
	private final int defaultSize = 100;// 默认加载的图片的大小

	private final String serverKeyEnd_150 = "_150";
	private final int Small_Size = 150;

	public int width, height;
	public boolean isCache = true;// 是否缓存

	public BitmapWorkParams() {
		super();
		this.width = defaultSize;
		this.height = defaultSize;
	}

	public BitmapWorkParams(String downKey, String photoPath) {
		super();
		this.width = defaultSize;
		this.height = defaultSize;
		this.downKey = downKey;
		this.photoPath = photoPath;
	}

	public boolean isCache() {
		return isCache;
	}

	public int getWidth() {

		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Computed on the first call and then kept, so later changes to photoPath do not alter the
	 * key; the same holds for getPhotoPath.
	 */
	public String getCacheKey() {

		if (customCacheKey != null) {
			return customCacheKey;
		}

		if (isSmall()) {// 会识别出小再加
			customCacheKey = photoPath + "_" + "small";
		} else {
			customCacheKey = photoPath;
		}
		return customCacheKey;
	}

	public String getPhotoPath() {
		if (customPath != null) {
			return customPath;
		}

		if (isSmall()) {
			if (downKey == null) {
				customPath = photoPath + serverKeyEnd_150;
			} else {
				customPath = PathConst.getPhotoCachePath(downKey) + serverKeyEnd_150;
			}
		} else {
			customPath = getPhotoPathOriginal();
		}
		return customPath;
	}

	public String getPhotoPathOriginal() {
		if (photoPath == null) {
			return "";
		} else {
			return photoPath;
		}
	}


	public String getDownKeyOriginal() {
		return downKey;
	}

	/**
	 * A null or empty key returns null without being stored, so a key set later is still picked
	 * up. Once derived, the key is kept.
	 */
	public String getDownKey() {

		if (customDownKey != null) {
			return customDownKey;
		}

		if (downKey == null || downKey.length() == 0) {
			return null;
		}

		if (isSmall()) {// 分层
			customDownKey = downKey + serverKeyEnd_150;
		} else {
			customDownKey = getDownKeyOriginal();
		}
		return customDownKey;
	}

}
