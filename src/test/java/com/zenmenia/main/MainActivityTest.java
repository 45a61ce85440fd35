/*
 * Drives the app from its launcher entry through Robolectric against the in-JVM test server,
 * covering cold start and splash, login form checks, a first teacher login into the tabbed main
 * menu, a remembered parent login, owner id recovery and a failing data import. launchMain and
 * login feed every test. Each test then reads the screens the app started from AppDriver, in start
 * order. Tile names are read from the more-menu rows so they can be compared with the menu rules
 * stored in the local database.
 */
package com.zenmenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenia.AppDriver;
import com.zenmenia.HostShadows;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.model.MenuTabRuleModel;
import com.zenmenia.plan_status.OtherMoreActivity;
import com.zenmenia.sqlite.DataMenuRuleDB;
import com.melleno.component.start.MyGuideActivity;
import com.melleno.component.start.MySplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动、登录与主菜单：经桌面入口 MainActivity，对本 JVM 中的替代服务器（种子幼儿园 sunshine）
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class, HostShadows.RealTabActivity.class,
		HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class })
public class MainActivityTest {
	static {
		// Started once in the static initializer so the server is listening before the first test
		// launches an activity.
		TestServer.start();
	}

	private MainActivity launchMain() throws Exception {
		// ACTION_MAIN with an explicit component reproduces a tap on the launcher icon, the same
		// entry the relaunch test uses a second time.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		return AppDriver.launch(intent);
	}

	/** 填表点「登录」，返回应用随后启动的界面（按先后）；被拒时为空，提示见 ShadowToast */
	private List<Intent> login(MainActivity main, String user, String pass, String tenant) {
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText(pass);
		((EditText) main.findViewById(R.id.tenantEdit)).setText(tenant);
		// Reset first so a toast left by an earlier attempt cannot satisfy the wait below and make
		// a refused login look finished.
		ShadowToast.reset();
		AppDriver.click(main, "登录");
		List<Intent> started = new ArrayList<Intent>();
		// The condition keeps draining AppDriver.allStarted into the list until a screen was
		// started or a toast appeared, so on success the list holds every started screen in order,
		// for example the menu and then the guide; if neither happens within the 30000 limit,
		// assertTrue fails.
		assertTrue(AppDriver.waitFor(() -> {
			started.addAll(AppDriver.allStarted());
			return !started.isEmpty() || ShadowToast.getLatestToast() != null;
		}, 30000));
		return started;
	}

	private static String className(Intent intent) {
		// The intent must be explicit; for an implicit one getComponent returns null and this line
		// throws.
		return intent.getComponent().getClassName();
	}

	/** 更多菜单各行（othermore_0…）中磁贴的名称 */
	private static List<View> tiles(Activity more) {
		List<View> list = new ArrayList<View>();
		// Every one of these eight row ids must exist in the inflated more menu, otherwise row is
		// null and getChildCount throws.
		for (int id : new int[] { R.id.othermore_0, R.id.othermore_1, R.id.othermore_2, R.id.othermore_3,
				R.id.othermore_4, R.id.othermore_5, R.id.othermore_6, R.id.othermore_7 }) {
			ViewGroup row = (ViewGroup) more.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				list.add(row.getChildAt(i));
		}
		return list;
	}

	private static String tileName(View tile) {
		return ((TextView) tile.findViewById(R.id.othermoreMenuNameTxt)).getText().toString();
	}

	@Test
	public void coldStartShowsSplashThenLoginFormThatRefusesBadInput() throws Exception {
		MainActivity main = launchMain();
		Intent splashIntent = AppDriver.nextStarted();
		assertEquals(MySplashActivity.class.getName(), className(splashIntent));
		Activity splash = AppDriver.launch(splashIntent);
		assertFalse(splash.isFinishing());
		// Advancing the main looper by three seconds runs the splash's delayed close; the checks
		// on either side bracket that delay, and the login form underneath must stay open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertFalse(main.isFinishing());

		// Each refused attempt yields an empty list plus its own toast: empty user, empty
		// password, empty tenant, and finally a wrong password rejected by the server.
		assertTrue(login(main, "", "123456", "sunshine").isEmpty());
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(login(main, "13800000001", "", "sunshine").isEmpty());
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(login(main, "13800000001", "123456", "").isEmpty());
		assertEquals("幼儿园不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(login(main, "13800000001", "wrong", "sunshine").isEmpty());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void teacherFirstLoginOpensMenuTilesFromRulesAndGuide() throws Exception {
		MainActivity main = launchMain();
		AppDriver.nextStarted();
		// A first login for this account starts two screens, the menu with isFirstLogin set and
		// then the guide, and finishes the form.
		List<Intent> started = login(main, "13800000001", "123456", "sunshine");
		assertEquals(MainMenuActivity.class.getName(), className(started.get(0)));
		assertTrue(started.get(0).getBooleanExtra("isFirstLogin", false));
		assertEquals(MyGuideActivity.class.getName(), className(started.get(1)));
		assertTrue(main.isFinishing());

		MainMenuActivity menu = AppDriver.launch(started.get(0));
		// The current tab is the more menu, embedded so that its parent is the menu activity
		// itself.
		assertEquals(4, menu.getTabHost().getTabWidget().getTabCount());
		Activity more = menu.getCurrentActivity();
		assertTrue(more instanceof OtherMoreActivity);
		assertSame(menu, more.getParent());
		// 一条菜单规则一个磁贴，按 ordernum；更多菜单自身是第一个标签，不在其中
		List<String> expected = new ArrayList<String>();
		// Expected names come straight from the stored rules in their listed order, skipping the
		// rule whose view id names OtherMoreActivity because that rule is the tab holding the
		// tiles.
		for (MenuTabRuleModel rule : new DataMenuRuleDB(menu).getMenuShowModelList())
			if (!rule.viewidandroid.contains("OtherMoreActivity"))
				expected.add(rule.menuname);
		List<View> tiles = tiles(more);
		List<String> names = new ArrayList<String>();
		int unread = 0;
		// Idle first so pending layout and unread-count updates are applied before tops and
		// counters are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (View tile : tiles) {
			names.add(tileName(tile));
			TextView num = (TextView) tile.findViewById(R.id.othermoreMenuNumTxt);
			// Only visible counters are summed; tiles showing 2 and 3 give unread 5, which the
			// home tab badge must then show.
			if (num.getVisibility() == View.VISIBLE)
				unread += Integer.parseInt(num.getText().toString());
			// 带未读数的磁贴与同行其他磁贴顶端对齐（真实文字度量下才看得出）
			assertEquals(tileName(tile), 0, tile.getTop());
		}
		assertEquals(expected, names);
		assertTrue(names.contains("写测评"));
		// 首页标签的未读数是各磁贴之和，为 0 时隐藏
		TextView tabNum = (TextView) menu.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(R.id.tabNumTxt);
		// A sum of 0 must hide the badge with GONE, not INVISIBLE.
		assertEquals(unread > 0 ? View.VISIBLE : View.GONE, tabNum.getVisibility());
		if (unread > 0)
			assertEquals(String.valueOf(unread), tabNum.getText().toString());

		// 点磁贴打开它的界面
		View homework = tiles.get(names.indexOf("家庭作业"));
		// The tile's click alone starts the homework screen, checked by its class name.
		homework.performClick();
		assertEquals("com.zenmenia.plan_status.HomeworkActivity", className(AppDriver.nextStarted()));
	}

	@Test
	public void savedParentLoginStartsStraightInMenuWithoutTeacherTiles() throws Exception {
		MainActivity first = launchMain();
		AppDriver.nextStarted();
		// Two screens are started by this first login; the login is also saved, which the relaunch
		// below depends on.
		assertEquals(2, login(first, "13900000002", "123456", "sunshine").size());

		// 再次启动：不显示开屏，不再登录，直接进入主菜单（非首次登录，没有引导页）
		MainActivity again = launchMain();
		// The relaunch must start exactly one screen, the menu, so no splash precedes it.
		List<Intent> started = AppDriver.allStarted();
		assertEquals(1, started.size());
		assertEquals(MainMenuActivity.class.getName(), className(started.get(0)));
		assertTrue(again.isFinishing());
		MainMenuActivity menu = AppDriver.launch(started.get(0));
		List<String> names = new ArrayList<String>();
		for (View tile : tiles(menu.getCurrentActivity()))
			names.add(tileName(tile));
		assertTrue(names.contains("家庭作业"));
		// Teacher-only tiles are absent for this account.
		assertFalse(names.contains("写测评") || names.contains("写观察") || names.contains("记考勤"));
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void ownerIdOfSavedLoginIsReadAfterProcessRestart() throws Exception {
		MainActivity main = launchMain();
		AppDriver.nextStarted();
		login(main, "13900000001", "123456", "sunshine");
		com.zenmenia.application.CommonApplication app = (com.zenmenia.application.CommonApplication) RuntimeEnvironment.getApplication();
		// Captured while the session is live, to compare with the value rebuilt after the
		// simulated restart.
		String owner = app.getOwnerId();
		// 新进程：内存中的用户与所有者清空，保存的登录数据仍在
		app.clearParamsDepth();
		// getOwnerId must now produce the same value without the cleared in-memory state.
		assertEquals(owner, app.getOwnerId());
	}

	@Test
	public void scopeDataWithBadFieldLeavesNoOpenTransaction() throws Exception {
		// The shared helper's writable database is taken before the import so the same connection
		// can be checked afterwards.
		android.database.sqlite.SQLiteDatabase db = com.zenmenia.sqlite.DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// 服务器答复中 unread 不是数组：导入失败
		try {
			// The only key holds a string where an array is expected; a JSONException, if thrown,
			// is ignored because only the transaction state matters here.
			MainActivity.parseJsonSave2DB(RuntimeEnvironment.getApplication(), new org.json.JSONObject().put("unread", "坏数据"));
		} catch (org.json.JSONException e) {
		}
		// An import that stops midway must still end its transaction, otherwise later writes on
		// this connection would run inside the abandoned one.
		assertFalse(db.inTransaction());
	}
}
