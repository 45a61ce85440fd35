package com.zenmenia.common.media;

import com.melleno.component.media.PathConst;

import solritec.free.common.CommonMethod;

import java.io.File;

/**
 * 媒体文件的存放位置：照片缓存、录音、新文件名
 */
public class MediaCommon {
	/** 录音文件目录 */
	public static final String Record_PATH = PathConst.Record_PATH;

	/**
	 * 照片缓存目录（按服务器 key 存放下载或压缩后的照片），不存在时创建
	 */
	public static String getMediaCacheDir() {
		String dir = PathConst.PHOTO_PATH + "cache/";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dir;
	}

	/**
	 * 服务器 key 对应的本地缓存文件
	 */
	public static String getPhotoCachePath(String key) {
		return getMediaCacheDir() + key;
	}

	/**
	 * 照片目录下的一个新文件，extendName 带点，如 ".jpg"
	 */
	public static String getNamePath(String extendName) {
		File dirFile = new File(PathConst.PHOTO_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return PathConst.PHOTO_PATH + CommonMethod.getUID() + extendName;
	}
}
