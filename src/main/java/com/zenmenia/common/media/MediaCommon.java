package com.zenmenia.common.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.melleno.component.media.PathConst;

import solritec.free.common.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 媒体文件：存放位置（照片缓存、录音、新文件名），拍照、相册选图、应用内选图、裁剪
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

	/** 裁剪输出的边长 */
	private static final int Crop_Size = 300;

	/**
	 * 打开相机拍照，照片写到新文件
	 * @return 照片将要保存的路径，在onActivityResult里使用
	 */
	public static String camera(Activity activity, int requestCode) {
		String path = getNamePath(".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
		return path;
	}

	/**
	 * 从系统相册选一张图片，结果用getImagePathBySystem取路径
	 */
	public static void getImageFromSystem(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从应用自己的相册里选图片，结果的"photoList"为ArrayList&lt;PhotoModel&gt;
	 */
	public static void getImageFromSelfApp(Activity activity, int requestCode) {
		// 按类名启动，媒体工具类不依赖界面类
		Intent intent = new Intent();
		intent.setClassName(activity, "com.zenmenia.photo.PhotoGirdChoiceActivity");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 系统相册返回的图片路径。
	 * file:// 直接取路径；content:// 先查文件路径，查不到（新系统）就把内容复制到新文件
	 * @return 路径，取不到为null
	 */
	public static String getImagePathBySystem(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		String path = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		// 拿不到文件路径：复制一份
		String newPath = getNamePath(".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			out = new FileOutputStream(newPath);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return newPath;
		} catch (Exception e) {
			e.printStackTrace();
			new File(newPath).delete();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从系统相册选图并裁剪成正方形
	 * @return 裁剪结果的保存路径
	 */
	public static String getImageFromSystemAndCrop(Activity activity, int requestCode) {
		String path = getNamePath(".jpg");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, path);
		activity.startActivityForResult(intent, requestCode);
		return path;
	}

	/**
	 * 裁剪已有图片（如刚拍的照片）
	 * @return 裁剪结果的保存路径
	 */
	public static String cropImageByPath(Activity activity, int requestCode, String path) {
		String cropPath = getNamePath(".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		putCropExtras(intent, cropPath);
		activity.startActivityForResult(intent, requestCode);
		return cropPath;
	}

	private static void putCropExtras(Intent intent, String outPath) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Crop_Size);
		intent.putExtra("outputY", Crop_Size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
}
