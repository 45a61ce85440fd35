/*
 * Builds the app's folders under external storage and hands out paths, creating each directory on
 * first request; photo file names are a 32-character hex UUID plus the given extension.
 */
package solritec.free.common;

import android.os.Environment;

import java.io.File;

public class PathConst{
	/**
	 * 基本路径
	 */
	public static final String Base_Path=Environment.getExternalStorageDirectory()+"/ZenmeNiaTest/";
	/**
	 * 照片路径
	 */
	public static final String PHOTO_PATH=Base_Path+"photo/";
	/**
	 * 下载路径
	 */
	public static final String Down_PATH=Base_Path+"downFile/";
	/**
	 * 普通文件
	 */
	public static final String File_PATH=Base_Path+"file/";

	
	/**
	 * 获取照片保存路径
	 */
	public static String getPhotoDir()
	{
		File dirFile=new File(PHOTO_PATH);
		if(!dirFile.exists())
			dirFile.mkdirs();
		return PHOTO_PATH;
	}
	/**
	 * 获取照片cache保存路径
	 */
	public static String getPhotoCacheDir()
	{
		File dirFile=new File(PHOTO_PATH+"cache/");
		if(!dirFile.exists())
			dirFile.mkdirs();
		return PHOTO_PATH+"cache/";
	}
	/**
	 * 获取照片cache文件名
	 */
	public static String getPhotoCachePath(String serverPath)
	{
		// serverPath is appended as given, so it must be a relative name.
		return getPhotoCacheDir()+serverPath;
	}
	
	/**
	 * 获取照片名
	 */
	public static String getPhotoNamePath(String extendName)
	{
		// For ".jpg" this yields PHOTO_PATH, a random 32-hex name, then ".jpg".
		return getPhotoDir()+getFileName(extendName);
	}
	
	public static String getFileName(String extendName) {
		return CommonMethod.getUID() + extendName;
	}
}
