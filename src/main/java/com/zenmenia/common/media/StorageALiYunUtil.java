package com.zenmenia.common.media;

import com.zenmenia.common.Const;
import com.zenmenia.model.PhotoModel;
import com.melleno.component.http.HttpServiceUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 照片文件的存储服务：按服务器 key 上传（POST 文件内容到 Const.baseUploadUrl + key）
 * 与下载（GET 同一地址，存到照片缓存）。失败时抛出异常
 */
public class StorageALiYunUtil {

	/**
	 * 上传照片：优先发送压缩后的缓存文件，没有时发送原图（如意见反馈的照片）
	 */
	public void uploadImg(PhotoModel photoModel) throws Exception {
		String key = photoModel.serverKey;
		File file = new File(MediaCommon.getPhotoCachePath(key));
		if (!file.exists() && photoModel.getPath() != null) {
			file = new File(photoModel.getPath());
		}
		if (!file.exists()) {
			throw new Exception("要上传的照片不存在：" + key);
		}
		String result = new HttpServiceUtil().getDataObject(getFileUrl(key), null, file);
		if (result == null) {
			throw new Exception("照片上传失败：" + key);
		}
	}

	/**
	 * 下载 key 对应的文件到照片缓存
	 */
	public void downloadFile(String key) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(getFileUrl(key)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("照片下载失败：" + key + " " + code);
			}
			FileUtil.copyStream(conn.getInputStream(), new File(MediaCommon.getPhotoCachePath(key)));
		} finally {
			conn.disconnect();
		}
	}

	private String getFileUrl(String key) throws Exception {
		return Const.baseUploadUrl + URLEncoder.encode(key, "UTF-8");
	}
}
