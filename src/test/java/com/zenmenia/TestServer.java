package com.zenmenia;

import eeplat.EeplatServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试用：在本 JVM 中启动一个 eeplat 替代服务器（stubs/server），并把系统属性 eeplat.url 指向它。
 * Const.baseUrl 在类初始化时读取 eeplat.url，所以测试要在碰应用的类之前调用 start()。
 */
public final class TestServer {
	private TestServer() {
	}

	/** 若 eeplat.url 尚未设置，就在 127.0.0.1 的空闲端口上启动服务器（每个 JVM 一个）；返回 eeplat.url */
	public static synchronized String start() {
		String url = System.getProperty("eeplat.url");
		if (url == null) {
			try {
				url = "http://127.0.0.1:" + EeplatServer.start(0, true).port() + "/eeplat/";
			} catch (Exception e) {
				throw new IllegalStateException("eeplat 替代服务器启动失败", e);
			}
			System.setProperty("eeplat.url", url);
		}
		return url;
	}

	/**
	 * 重新载入种子数据（清掉令牌、上传的数据和文件）。经 HTTP 调用，
	 * 因为 Robolectric 的各个沙箱用各自的类加载器，静态变量不共享，而服务器只有一个。
	 */
	public static void reset() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(start() + "admin/reset").openConnection();
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (Exception e) {
			throw new IllegalStateException("eeplat 替代服务器重置失败", e);
		}
	}
}
