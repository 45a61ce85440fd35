package com.zenmenia.common.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 复制文件，目标目录不存在时创建；失败时抛出异常
	 */
	public static void copyFile(String srcPath, String destPath) throws Exception {
		File destFile = new File(destPath);
		File parent = destFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		copyStream(new FileInputStream(srcPath), destFile);
	}

	/**
	 * 把输入流写入文件，写完关闭两端
	 */
	public static void copyStream(InputStream in, File destFile) throws Exception {
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
