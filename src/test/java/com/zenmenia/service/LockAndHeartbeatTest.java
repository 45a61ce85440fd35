/*
 * Runs the heartbeat alarm and the lock-screen service with Robolectric, with HostShadows in place
 * of the tab-host and SDK-sandbox classes. The server starts once when the class loads and is
 * reset before each test, and SetupTest.endProcess runs after each test. The heartbeat test fires
 * the alarm set at login and checks that the started service reloads baby data. The lock test
 * follows screen-off handling and drag-to-unlock. The wallpaper test calls WallPaperTimeTask.run
 * directly to check the order of photos.
 */
package com.zenmenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.zenmenia.AppDriver;
import com.zenmenia.HostShadows;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.Const;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.lock.LockActivity;
import com.zenmenia.main.SetupActivity;
import com.zenmenia.main.SetupTest;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DBHelper;
import com.zenmenia.sqlite.DataBabyDB;
import com.zenmenia.sqlite.DataPhotoDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 心跳（登录时设下的定时器）与锁屏服务，对本 JVM 中的替代服务器
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class })
public class LockAndHeartbeatTest {
	static {
		// Started in a static block so the server is up before any test or application code needs
		// its base URL.
		TestServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetServer() {
		TestServer.reset();
	}

	@After
	public void tearDown() {
		SetupTest.endProcess();
	}

	@Test
	public void heartbeatAlarmRunUpdatesTheBabies() throws Exception {
		SetupTest.login("13800000001");
		// Renaming the baby locally means the later check can only pass if the heartbeat reloaded
		// the name from the server.
		DBHelper.getInstance(app).getWritableDatabase()
				.execSQL("update baby_table set babyname = ? where objuid = ?", new Object[] { "旧名字", "b1" });

		// 登录设下的定时器：周期取系统参数 heartbeattime（分钟）
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// heartbeattime is 5 minutes, which is 300000 ms.
		assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		Intent run = shadowOf(app).getNextStartedService();
		assertEquals(HeartbeatService.class.getName(), run.getComponent().getClassName());

		// The service is only created; it then works in the background, and the test waits up to
		// 30 s for it to stop itself.
		HeartbeatService service = Robolectric.buildService(HeartbeatService.class, run).create().get();
		assertTrue(AppDriver.waitFor(() -> shadowOf(service).isStoppedBySelf(), 30000));
		assertEquals("刘小宝", new DataBabyDB(app).getBaby("b1").babyname);
	}

	@Test
	public void screenOffShowsTheLockScreenAndASlideDownUnlocks() throws Exception {
		SetupActivity setup = SetupTest.setupTab(SetupTest.login("13900000001"));
		// Clicking the row ticks the lock option and starts LockService, and the started Intent is
		// used to build the service.
		setup.findViewById(R.id.lockLayout).performClick();
		assertTrue(((CheckBox) setup.findViewById(R.id.lockCheck)).isChecked());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LockService.class.getName(), start.getComponent().getClassName());
		ServiceController<LockService> lock = Robolectric.buildService(LockService.class, start).create()
				.startCommand(0, 1);

		// 通话中熄屏不锁
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the broadcast. While a call is ringing, no activity may
		// be started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppDriver.nextStarted());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		LockActivity screen = (LockActivity) AppDriver.launch(SetupTest.awaitStarted(LockActivity.class));
		View slider = screen.findViewById(R.id.sliderLay);
		// The slider's rest position, used to show that a short drag springs back.
		int top = slider.getTop();
		int area = screen.findViewById(R.id.sliderParent).getHeight();
		assertTrue(area > 0);

		// 没拖过滑动区底边：滑块弹回，仍锁着
		drag(slider, area / 3);
		assertEquals(top, slider.getTop());
		assertFalse(screen.isFinishing());
		// 返回键无效
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		// Dragging the full height of the area reaches the bottom edge and finishes the lock
		// activity.
		drag(slider, area);
		assertTrue(screen.isFinishing());

		// 关掉锁屏即停止服务
		setup.findViewById(R.id.lockLayout).performClick();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		lock.destroy();
	}

	@Test
	public void inOrderWallpaperGoesThroughEveryPhotoAndStartsAgain() throws Exception {
		SetupTest.login("13900000001");
		// 班级相册里种子的 p1、p2 之外，家长再加两张（新照片的 id 是十六进制 UUID，排在 p1、p2 之前）
		DataPhotoDB photoDB = new DataPhotoDB(app);
		// New photos get hex UUID ids that sort before p1 and p2. After the last photo the order
		// starts again, so for ids A and B the expected picks are A, B, p1, p2, A, five runs in
		// all.
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			PhotoModel photo = new PhotoModel();
			photo.setPath(app.getCacheDir() + "/new" + i + ".jpg");
			photo.setAlbumId("al1");
			photoDB.insertPhotosFromMobileAlbum(photo);
			expected.add(photo.getPhotoId());
		}
		Collections.sort(expected);
		expected.addAll(Arrays.asList("p1", "p2"));
		expected.add(expected.get(0));

		// 壁纸选相机相册（空）和班级相册，顺序更换：每次换图依次取下一张，最后一张之后从头再来
		SettingUtils settings = new SettingUtils(app);
		// The album setting is a comma-separated list with a trailing comma. The camera album is
		// empty, so only al1 supplies photos.
		settings.setLockBackAlbum(Const.AlbumId_By_Camera((CommonApplication) app) + ",al1,");
		settings.setLockBackAlbumMode("顺序");
		// The task is an inner class of a created service, and run() is called directly with no
		// timer involved.
		LockService.WallPaperTimeTask change = Robolectric.buildService(LockService.class).create().get().new WallPaperTimeTask();
		List<String> picks = new ArrayList<String>();
		for (int i = 0; i < expected.size(); i++) {
			change.run();
			picks.add(settings.getLockBackImgModel().getPhotoId());
		}
		assertEquals(expected, picks);
	}

	/** 手指按住滑块向下拖 dy 像素后松开 */
	private static void drag(View view, int dy) {
		// Sends DOWN at the view's centre, four MOVE events at quarter steps 10 ms apart, then UP
		// at y + dy at +50 ms. With dy = 120 the moves land at +30, +60, +90 and +120.
		long t = SystemClock.uptimeMillis();
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
