package com.zenmenia.common.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenmenia.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片压缩：上传前把原图缩小后存为 JPEG
 */
public class CompressUtil {
	/** 压缩后长边的上限（像素） */
	private static final int MAX_SIDE = 1024;
	private static final int QUALITY = 80;

	/**
	 * 把 photoModel 的原图缩放到长边不超过 MAX_SIDE，以 JPEG 写到 destPath；
	 * 目标文件已存在时不再压缩。读不出图片或写入失败时抛出异常
	 */
	public static void compressFile(Context context, String destPath, PhotoModel photoModel) throws Exception {
		File destFile = new File(destPath);
		if (destFile.exists()) {
			return;
		}
		String srcPath = photoModel.getPath();
		if (srcPath == null || !new File(srcPath).exists()) {
			throw new Exception("照片文件不存在：" + srcPath);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longSide / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new Exception("无法读取照片：" + srcPath);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.max(width, height);
		if (side > MAX_SIDE) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width * MAX_SIDE / side, height * MAX_SIDE / side, true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}

		File parent = destFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(destFile);
		boolean ok = false;
		try {
			ok = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
			// 写坏的半个文件删掉，下次重新压缩
			if (!ok) {
				destFile.delete();
			}
		}
		if (!ok) {
			throw new Exception("照片压缩失败：" + srcPath);
		}
	}
}
