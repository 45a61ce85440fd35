/*
 * Starts one in-process server per JVM and records its address in the eeplat.url system property,
 * with eeplat.started marking that start already ran. reset calls that server's admin/reset
 * endpoint over HTTP and then clears two static sync flags. Both methods go through start, so
 * reset also starts the server when needed.
 */
package com.zenmenia;

import com.zenmenia.common.SynchronizationUtil;

import eeplat.EeplatServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试用：在本 JVM 中启动一个 eeplat 替代服务器（stubs/server），并把系统属性 eeplat.url 指向它。
 * Const.baseUrl 在类初始化时读取 eeplat.url，所以测试要在碰应用的类之前调用 start()。
 */
public final class TestServer {
	private TestServer() {
	}

	/**
	 * 每个 JVM 启动一个服务器（127.0.0.1）。eeplat.url 已由构建设好（pom 中 surefire 的系统属性，
	 * 端口由 build-helper 预留）时用其中的端口，否则用空闲端口并设置 eeplat.url；返回 eeplat.url
	 */
	public static synchronized String start() {
		String url = System.getProperty("eeplat.url");
		// The marker, not eeplat.url, tells whether the server is running, because the URL may
		// already be set before any server exists.
		if (System.getProperty("eeplat.started") == null) {
			try {
				// Port 0 is passed when no URL was configured. The port actually used is read back
				// from the started server.
				int port = url == null ? 0 : new URL(url).getPort();
				// The URL is rebuilt from the real port, so the returned address matches the
				// running server even when 0 was requested.
				url = "http://127.0.0.1:" + EeplatServer.start(port, true).port() + "/eeplat/";
			} catch (Exception e) {
				throw new IllegalStateException("eeplat 替代服务器启动失败", e);
			}
			System.setProperty("eeplat.url", url);
			System.setProperty("eeplat.started", "true");
		}
		return url;
	}

	/**
	 * 重新载入种子数据（清掉令牌、上传的数据和文件）。经 HTTP 调用，
	 * 因为 Robolectric 的各个沙箱用各自的类加载器，静态变量不共享，而服务器只有一个。
	 * 应用一侧如同新进程：上一测试结束时未等到回复的同步请求不再回来，放开同步标志。
	 */
	public static void reset() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(start() + "admin/reset").openConnection();
			try (InputStream in = c.getInputStream()) {
				// getInputStream sends the request. The body is read to the end and discarded so
				// the call completes before the flags are cleared.
				in.readAllBytes();
			}
			for (String flag : new String[] { "isSyncing", "isSyncAgain" }) {
				// The flags are private, so they are reached by reflection and set to false on the
				// class loaded in the current sandbox.
				Field f = SynchronizationUtil.class.getDeclaredField(flag);
				f.setAccessible(true);
				f.set(null, false);
			}
		} catch (Exception e) {
			throw new IllegalStateException("eeplat 替代服务器重置失败", e);
		}
	}
}
