/*
 * Tests two-way sync between the app, logged in as a teacher, and a second client that calls the
 * sync protocol directly over HTTP. The main test seeds a parent message, comment and photo on the
 * server, and writes a teacher report with a photo and an album deletion locally. It then switches
 * networks and sync modes and checks the local tables, the downloaded photo, the unread
 * notification and the parent's next pull. The second test calls sync twice in a row and checks
 * the report reaches the parent once. parentToken and parentCursor carry the parent's session
 * between calls within one test.
 */
package com.zenmenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.zenmenia.AppDriver;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.media.UpDownFileUtil;
import com.zenmenia.main.MainActivity;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.model.StatusModel;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataPhotoDB;
import com.zenmenia.sqlite.DataStatusDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * 同步：本机的老师王芳与另一台设备上的家长刘洋（直接按协议调服务器）经替代服务器互见对方新写的内容。
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {
	/**
	 * The database queried by count and text belongs to this application instance.
	 */
	private final CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
	/**
	 * The cursor starts at "0", so the parent's first pull asks for everything. Each pull replaces
	 * it with the server's latest modify time.
	 */
	private String parentToken, parentCursor = "0";

	@Before
	public void setUp() {
		// The server is shared by all tests in the JVM, so it is reset to seed data before every
		// test.
		TestServer.start();
		TestServer.reset();
	}

	@Test
	public void twoUsersSeeEachOthersRowsAndWifiOnlyModeWaits() throws Exception {
		// 只有移动网络：登录时的同步照常进行（synchronizationNow 不看同步方式）
		network(false);
		teacherLogin();
		// This first pull moves parentCursor past the seed data, so later pulls show only what
		// changed afterwards.
		parentSync(new LinkedHashMap<>());

		// 家长在另一台设备上给老师发消息、评论老师的消息（带一张照片）
		String photoKey = "parentkey1";
		// Uploads the photo bytes under a fixed key. The photo row below refers to this key
		// through photopath, and the comment refers to that row by id.
		http("POST", TestServer.start() + "Mobile/JSP/upload_aliyun.jsp?imgkey=" + photoKey, "家长的照片".getBytes(StandardCharsets.UTF_8));
		Map<String, String> up = new LinkedHashMap<>();
		// Each value is a JSON array serialized to a string, because the sync body is form-encoded
		// key/value text.
		up.put("message", new JSONArray().put(new JSONObject().put("objuid", "pm1").put("postertime", DateUtil_now())
				.put("messagetitle", "").put("messagedesc", "老师好，小宝今天咳嗽").put("posteruid", "p1")
				.put("messagetype", "1").put("photoarr", "[]").put("receiver", "[\"t1\"]")).toString());
		up.put("comment", new JSONArray().put(new JSONObject().put("objuid", "pc1").put("commentertime", DateUtil_now())
				.put("comment", "已带水杯").put("commenteruid", "p1").put("linkuid", "m1").put("commenttype", "message")
				.put("precommenteruid", "").put("precommentuid", "").put("photoarr", "[{\"objuid\":\"pp1\",\"ordernum\":0}]")).toString());
		up.put("photo", new JSONArray().put(new JSONObject().put("objuid", "pp1").put("photopath", photoKey).put("createtime", DateUtil_now())).toString());
		JSONObject ack = parentSync(up);
		// The server acknowledges the uploaded message by its id in messagesuccess.
		assertEquals("[\"pm1\"]", ack.getJSONArray("messagesuccess").toString());

		// 老师这边写一条带照片的宝贝表现，并删掉相册里的一张照片（状态 9）；只有移动网络时“仅wifi”方式不同步，
		// “有网络连接时”方式可以同步，“不自动同步”不同步
		StatusModel report = new StatusModel();
		report.babyId = "b1";
		report.gradeType = 1;
		// The queries below treat sendStatus_mobile 2 as waiting and expect it to become 1 after a
		// successful sync.
		report.sendStatus_mobile = "2";
		report.photoList = Arrays.asList(photo());
		new DataStatusDB(app).insertStatus(report);
		PhotoModel seedLink = new PhotoModel();
		seedLink.photoAlbumLinkId = "pl2";
		// Only the link id is set. After the Wi-Fi sync, no pl2 row is left unsent, and the parent
		// receives it with modifytype 3.
		new DataPhotoDB(app).deletePhoto(seedLink);
		// Under the default Wi-Fi-only mode with only mobile data up, this sync is expected to
		// send nothing. The counts below confirm that after 1500 ms of running.
		new SynchronizationUtil(app).synchronization(null);
		AppDriver.run(1500);
		SettingUtils settings = new SettingUtils(app);
		settings.setSynchronizationMode("有网络连接时自动同步");
		// isAbleToLoad depends on mode and network. With only mobile data, the any-connection mode
		// allows sync and the no-auto-sync mode refuses it.
		assertTrue(SynchronizationUtil.isAbleToLoad(app));
		settings.setSynchronizationMode("不自动同步");
		assertFalse(SynchronizationUtil.isAbleToLoad(app));
		// The Wi-Fi-only mode is restored so the sync after the network change runs under it.
		settings.setSynchronizationMode("仅wifi连接时自动同步");
		assertEquals(0, count("select count(*) from msg_table where msgId='pm1'"));
		assertEquals(1, count("select count(*) from status_table where sendStatus_mobile='2'"));

		// Captured before the Wi-Fi sync so the assertion can expect exactly two new read-log rows
		// from the items received.
		int unreadBefore = count("select count(*) from read_log_table");
		// 连上 Wi-Fi 后同步：上传老师的行与照片文件，收到家长的消息、评论和照片，未读通知计数
		network(true);
		new SynchronizationUtil(app).synchronization(null);
		// Waits up to 30000 ms until both the report row and its photo row are marked 1. The photo
		// row is found by the serverKey on the model passed to insertStatus.
		assertTrue("未同步", AppDriver.waitFor(() -> count("select count(*) from status_table where sendStatus_mobile='1' and statusId='" + report.id + "'") == 1
				&& count("select count(*) from photo_table where filesendStatus_mobile='1' and serverKey='" + report.photoList.get(0).serverKey + "'") == 1, 30000));
		assertEquals(1, count("select count(*) from msg_table where msgId='pm1'"));
		assertEquals(1, count("select count(*) from comment_table where commentId='pc1'"));
		assertEquals(1, count("select count(*) from photo_table where photoId='pp1' and serverKey='" + photoKey + "'"));
		// Downloads the parent's photo by key. The bytes stored at the row's path must equal the
		// uploaded text.
		new UpDownFileUtil().startSyncDownload(app, photoKey);
		assertEquals("家长的照片", new String(Files.readAllBytes(Paths.get(text("select path from photo_table where photoId='pp1'"))), StandardCharsets.UTF_8));
		assertEquals(0, count("select count(*) from photo_album_link where photoLinkId='pl2' and sendStatus_mobile<>'1'"));
		int unread = count("select count(*) from read_log_table");
		assertEquals(unreadBefore + 2, unread);
		// get(0) takes the first posted notification. Its text must carry the current read-log
		// count.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("您现在有" + unread + "条未读信息", shadowOf(n).getContentText().toString());

		// 家长那边：收到老师的表现与照片文件、相册照片的删除
		JSONObject got = parentSync(new LinkedHashMap<>());
		JSONObject r = find(got.getJSONArray("report"), report.id);
		String key = report.photoList.get(0).serverKey;
		// For a report, photoarr holds the photo id as a plain string, not a JSON array as in the
		// comment sent above.
		assertEquals(report.photoList.get(0).getPhotoId(), r.getString("photoarr"));
		assertEquals(key, find(got.getJSONArray("photo"), report.photoList.get(0).getPhotoId()).getString("photopath"));
		// Only the length of the file served for the key is compared with the local camera file.
		assertEquals(new File(report.photoList.get(0).getPath()).length(), http("GET", TestServer.start() + "file?imgkey=" + key, null).length);
		// modifytype 3 is how the local deletion, status 9, arrives at the other device.
		assertEquals("3", find(got.getJSONArray("photoalbumlink"), "pl2").getString("modifytype"));

		// 已确认的行不再上传：再次同步后家长那边没有老师的新行
		new SynchronizationUtil(app).synchronization(null);
		AppDriver.run(2000);
		// A count of 0 is expected once every uploaded row has been acknowledged.
		assertEquals(0, new SynchronizationUtil(app).getSynchronizationCount());
		got = parentSync(new LinkedHashMap<>());
		// Neither key may appear: the parent's cursor is already past the teacher's rows, and the
		// repeat sync must send nothing new.
		assertTrue(got.toString(), !got.has("report") && !got.has("photoalbumlink"));
	}

	private static String DateUtil_now() {
		// Rows sent to the server carry the app's own date-time string format.
		return solritec.free.date.DateUtil.getDateTimeStr();
	}

	/** 家长设备的一次同步（首次先取令牌）；返回服务器的回复，并记下新的增量游标 */
	private JSONObject parentSync(Map<String, String> params) throws Exception {
		// A token is fetched only when parentToken is null, which happens once per test because
		// JUnit builds a new instance for each test method.
		String base = TestServer.start() + "servicecontroller?tenantId=sunshine&";
		if (parentToken == null)
			parentToken = new JSONObject(new String(http("GET", base + "callType=get_token&userName=13900000001&pwd=123456", null),
					StandardCharsets.UTF_8)).getString("token");
		// These keys overwrite same-named entries in params. Because params is a LinkedHashMap,
		// the body keeps insertion order, so caller keys come first.
		params.put("personid", "p1");
		params.put("persontype", "0");
		params.put("classId", "[c1]");
		params.put("babyid", "[b1]");
		params.put("lastmodify", parentCursor);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		JSONObject res = new JSONObject(new String(http("POST", base + "callType=uf&access_token=" + parentToken
				+ "&contextServiceName=kids_synchronization", body.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
		// The next cursor is the modifytime of the first lastmodify entry. A reply without that
		// array throws a JSONException.
		parentCursor = res.getJSONArray("lastmodify").getJSONObject(0).getString("modifytime");
		return res;
	}

	/**
	 * Returns the whole response body. A request body is written only when one is given, and an
	 * error status makes getInputStream throw an IOException.
	 */
	private static byte[] http(String method, String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Linear search by objuid. A missing id fails the test and shows the whole array.
	 */
	private static JSONObject find(JSONArray arr, String id) throws Exception {
		for (int i = 0; i < arr.length(); i++)
			if (id.equals(arr.getJSONObject(i).optString("objuid")))
				return arr.getJSONObject(i);
		throw new AssertionError("没有 " + id + "：" + arr);
	}

	/** 相机拍下的一张照片（本地文件） */
	private PhotoModel photo() throws Exception {
		File file = new File(app.getCacheDir(), "camera.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40x30 bitmap compressed as JPEG at quality 90 gives a real image file in the
			// cache directory.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoModel p = new PhotoModel();
		p.setPath(file.getPath());
		p.setCreatTime(DateUtil_now());
		return p;
	}

	private void network(boolean wifi) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Exactly one type is connected: true means Wi-Fi on and mobile off, false the reverse.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, !wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
	}

	private static NetworkInfo info(int type, boolean on) {
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private String text(String sql) {
		try (Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
			// Returns the first column of the first row, or null when the query yields no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** 老师登录，等登录时的同步写完 */
	private void teacherLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		((EditText) main.findViewById(R.id.userEdit)).setText("13800000001");
		((EditText) main.findViewById(R.id.passEdit)).setText("123456");
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		AppDriver.click(main, "登录");
		// Login counts as done when the app has a user model and the login sync has written a
		// last_modify_table row. The app then runs a further 1000 ms for the rest of that sync.
		assertTrue(AppDriver.waitFor(() -> app.getUserModel() != null && count("select count(*) from last_modify_table") > 0, 30000));
		AppDriver.run(1000);
	}

	private int count(String sql) {
		try (Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
			// Returns 0 when the query yields no rows.
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	@Test
	public void syncCalledAgainWhileWaitingSendsRowsOnce() throws Exception {
		teacherLogin();
		parentSync(new LinkedHashMap<>());
		StatusModel report = new StatusModel();
		report.babyId = "b1";
		report.gradeType = 1;
		report.sendStatus_mobile = "2";
		new DataStatusDB(app).insertStatus(report);
		// 第一次同步的请求还没有回来时又调了一次：这次只排在其后重跑一次，不再把同一行再发一遍
		new SynchronizationUtil(app).synchronizationNow(null);
		new SynchronizationUtil(app).synchronizationNow(null);
		assertTrue(AppDriver.waitFor(() -> count("select count(*) from status_table where sendStatus_mobile='1' and statusId='" + report.id + "'") == 1, 30000));
		AppDriver.run(1500);
		// Counts the unread entries whose inforuid is the report id. Exactly one means the report
		// was sent once despite the second call.
		JSONArray unread = parentSync(new LinkedHashMap<>()).getJSONArray("unread");
		int n = 0;
		for (int i = 0; i < unread.length(); i++)
			if (report.id.equals(unread.getJSONObject(i).optString("inforuid")))
				n++;
		assertEquals(1, n);
	}
}
