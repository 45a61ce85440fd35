package com.aliyun.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 阿里云 SDK 中 MD5Util 的替代：真正的 MD5，返回小写十六进制串（调用方自行转大小写）。
 */
public class MD5Util {

	public static String getMD5String(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
