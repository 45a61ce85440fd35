/*
 * Tests callRest against a local JDK HttpServer on a random port. An echo handler returns the
 * request method, the content type and the decoded form fields, and a failing handler returns 500.
 * The test checks the POST form encoding, that null values are left out, that a call without
 * parameters is a GET, and that error codes and refused connections both yield null.
 */
package com.melleno.component.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * callRest：无参数 GET，有参数以 UTF-8 表单 POST；返回正文，失败返回 null
 */
public class HttpServiceUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base after the server
		// starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 原样回显方法、类型和解码后的表单
		server.createContext("/echo", (HttpExchange ex) -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			StringBuilder sb = new StringBuilder(ex.getRequestMethod()).append('|')
					.append(ex.getRequestHeaders().getFirst("Content-Type")).append('|');
			String form = bos.toString("UTF-8");
			// An empty body yields no pairs; splitting an empty string would give one empty pair,
			// and kv[1] would then fail.
			for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
				// A limit of 2 keeps any later = inside the value.
				String[] kv = pair.split("=", 2);
				sb.append(URLDecoder.decode(kv[0], "UTF-8")).append(':').append(URLDecoder.decode(kv[1], "UTF-8")).append(';');
			}
			reply(ex, 200, sb.toString());
		});
		server.createContext("/fail", ex -> reply(ex, 500, "出错了"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The exact length is sent, so the client reads a body of fixed length.
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	@Test
	public void postsUtf8FormAndReturnsBodyOrNull() throws Exception {
		HttpServiceUtil util = new HttpServiceUtil();
		// LinkedHashMap keeps insertion order, and the expected string depends on that order.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// The & and = in this value must arrive percent-encoded; otherwise the echo would split
		// them into extra fields.
		params.put("linkphone", "张三&a=b");
		params.put("scope", "365");
		// A null value is expected to be left out of the form entirely.
		params.put("skip", null);
		assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|linkphone:张三&a=b;scope:365;",
				util.callRest(base + "/echo", params));
		// With no parameters, the call is a GET with no Content-Type, echoed as null followed by
		// an empty field list.
		assertEquals("GET|null|", util.callRest(base + "/echo?x=1", null));

		// 非 2xx 应答、连不上的地址都返回 null
		assertNull(util.callRest(base + "/fail", params));
		// Binding a socket and then closing it leaves a port with nothing listening, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertNull(util.callRest("http://127.0.0.1:" + closed.getLocalPort() + "/echo", null));
	}
}
