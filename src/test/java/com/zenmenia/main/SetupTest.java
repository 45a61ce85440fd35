/*
 * Exercises the settings tab of the main menu and the screens it opens, feedback with a photo,
 * password change and version check, against the in-JVM test server. The public static helpers
 * chain together: login fills the form with remember-password ticked and launches the menu that
 * results, awaitStarted drains started intents until the wanted class appears, and setupTab
 * switches to the settings tab by tag. resetServer before and endProcess after every test make
 * each one start as a new process would, with a reset server, a fresh database singleton and no
 * leftover alarms.
 */
package com.zenmenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import com.zenmenia.AppDriver;
import com.zenmenia.HostShadows;
import com.zenmenia.R;
import com.zenmenia.TestServer;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.photo.PhotoAddAdapterUtil;
import com.zenmenia.sqlite.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import solritec.free.system.AlarmManagerUtil;

/**
 * 设置页（主菜单的标签）及由它打开的意见反馈、修改密码、版本检查，对本 JVM 中的替代服务器
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class })
public class SetupTest {
	static {
		// Started once per class; per-test server state is cleared by resetServer instead.
		TestServer.start();
	}

	@Before
	public void resetServer() {
		// Runs before every test so each one starts from the server's reset state, whatever the
		// previous test changed.
		TestServer.reset();
	}

	@After
	public void tearDown() {
		endProcess();
	}

	/** 下一个测试如同新进程：不沿用本测试的单例数据库与定时器登记 */
	public static void endProcess() {
		// Closing the helper drops the singleton so the next getInstance opens the database anew;
		// stopping alarms removes any registered during this test.
		DBHelper.closeDBHelper();
		AlarmManagerUtil.stopAllAlarm(RuntimeEnvironment.getApplication());
	}

	/** 等应用启动 cls 的界面（等待后台请求），取走此前启动的全部界面 */
	public static Intent awaitStarted(Class<?> cls) {
		// One-element array because the lambda can only capture effectively final locals.
		final Intent[] found = new Intent[1];
		assertTrue("未启动 " + cls.getSimpleName(), AppDriver.waitFor(() -> {
			// Every started intent is consumed, not only the match, so earlier screens do not stay
			// queued for a later nextStarted; if several match, the last one wins.
			for (Intent i; (i = AppDriver.nextStarted()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					found[0] = i;
			return found[0] != null;
		}, 30000));
		return found[0];
	}

	/** 在登录表单上登录（勾选记住密码）；返回应用启动的主菜单，被拒时为 null（提示见 ShadowToast） */
	public static TabActivity login(Intent form, String user, String pass) throws Exception {
		// The form is launched from the caller's intent, so extras such as isNeedRelogin reach it.
		Activity main = AppDriver.launch(form);
		((EditText) main.findViewById(R.id.userEdit)).setText(user);
		((EditText) main.findViewById(R.id.passEdit)).setText(pass);
		((EditText) main.findViewById(R.id.tenantEdit)).setText("sunshine");
		// Clicking toggles the box, so the form must start with it unticked for the credentials to
		// be saved.
		main.findViewById(R.id.savePassCheck).performClick();
		ShadowToast.reset();
		AppDriver.click(main, "登录");
		// The wait's result is not asserted: success shows as the form finishing, refusal as a
		// toast, and a timeout falls through to return null.
		AppDriver.waitFor(() -> main.isFinishing() || ShadowToast.getLatestToast() != null, 30000);
		// Only a finished form counts as success; the menu intent is then awaited and launched.
		return main.isFinishing() ? (TabActivity) AppDriver.launch(awaitStarted(MainMenuActivity.class)) : null;
	}

	public static TabActivity login(String user) throws Exception {
		// Uses the password 123456 with a plain explicit intent to MainActivity.
		return login(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), user, "123456");
	}

	public static SetupActivity setupTab(TabActivity menu) {
		// Selecting the tab first lets the LocalActivityManager create the tab's activity, so
		// getActivity finds it under the same tag.
		menu.getTabHost().setCurrentTabByTag("SetupActivity");
		return (SetupActivity) menu.getLocalActivityManager().getActivity("SetupActivity");
	}

	/** view 或其中第一个有点击处理的控件 */
	static View clickable(View view) {
		// Depth-first pre-order search: the view itself wins, then children in index order;
		// returns null when nothing in the subtree has a click listener.
		if (view.hasOnClickListeners())
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void themeAndFullScreenPersistAndRestartTheMenuInThem() throws Exception {
		TabActivity menu = login("13900000001");
		SetupActivity setup = setupTab(menu);
		// 点头像弹出换头像的选择
		setup.findViewById(R.id.userHeadImg).performClick();
		// The head image opens its popup; it is dismissed so later clicks reach the page beneath.
		assertTrue(setup.isShowPop());
		setup.dismissPopWindow();
		// Name of the default theme before any change.
		assertEquals("绿色简洁", text(setup, R.id.themenameTxt));
		// Full screen is switched on before the theme change, so the restarted menu must show both
		// settings.
		setup.findViewById(R.id.fullScreenLayout).performClick();
		setup.findViewById(R.id.themeSetupLayout).performClick();
		// Picks index 1 of the theme list, the same position read back from SettingUtils below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, new SettingUtils(setup).getThemeResPostion());
		// 整个主菜单（不只是设置标签）以新主题重新打开
		assertTrue(menu.isFinishing());
		TabActivity again = (TabActivity) AppDriver.launch(awaitStarted(MainMenuActivity.class));
		SetupActivity setupAgain = setupTab(again);
		// getThemeResId is reached by reflection; position 1 must map to Theme_Green_Classic.
		assertEquals(R.style.Theme_Green_Classic, (int) ReflectionHelpers.callInstanceMethod(setupAgain, "getThemeResId"));
		assertEquals("绿色经典", text(setupAgain, R.id.themenameTxt));
		// 之后打开的主菜单与各界面全屏
		assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((setupAgain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void logoutReturnsToLoginForm() throws Exception {
		TabActivity menu = login("13900000001");
		setupTab(menu).findViewById(R.id.exitall).performClick();
		// The exit button only asks; the positive button of the confirm dialog performs the
		// logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle so work posted by the logout runs before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(menu.isFinishing());
		Intent back = AppDriver.nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		Activity form = AppDriver.launch(back);
		// 登录表单留在屏幕上：既不开屏也不直接进主菜单
		assertNull(AppDriver.nextStarted());
		assertFalse(form.isFinishing());
		// The user field is prefilled with the account that just logged out.
		assertEquals("13900000001", ((EditText) form.findViewById(R.id.userEdit)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		SetupActivity setup = setupTab(login("13900000001"));
		setup.findViewById(R.id.feedbackLayout).performClick();
		Activity feedback = AppDriver.launch(awaitStarted(FeedbackActivity.class));
		EditText content = (EditText) feedback.findViewById(R.id.contentEdit);

		// 只有空白：不提交
		content.setText("   ");
		// Whitespace-only content is refused before anything is sent.
		AppDriver.click(feedback, "提交");
		assertEquals("请输入您的建议后再提交", ShadowToast.getTextOfLatestToast());

		// 点加图格子从系统相册选一张
		clickable(((ViewGroup) feedback.findViewById(R.id.photoGrid)).getChildAt(0)).performClick();
		// The image file must exist before the result is delivered, since the app reads it through
		// the returned file Uri.
		File png = new File(feedback.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		content.setText("希望增加午睡记录");
		((EditText) feedback.findViewById(R.id.contactEdit)).setText("13900000001");
		AppDriver.click(feedback, "提交");
		// Success closes the screen; the wait covers the background photo upload and submit.
		assertTrue(AppDriver.waitFor(feedback::isFinishing, 30000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// 照片已存到服务器
		PhotoAddAdapterUtil photos = ReflectionHelpers.getField(feedback, "photoAddAdapterUtil");
		// The first photo's serverKey is fetched back from the server's upload address; a 200 with
		// an image content type shows the bytes arrived.
		String key = photos.getPhotoDataList().get(0).serverKey;
		// TestServer.start() supplies the base address the query is appended to.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "upload_aliyun.jsp?imgkey=" + key).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("image/"));
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		SetupActivity setup = setupTab(login("13900000002"));
		setup.findViewById(R.id.modifyPassLayout).performClick();
		Activity modify = AppDriver.launch(awaitStarted(ModifyPassActivity.class));
		EditText oldEdit = (EditText) modify.findViewById(R.id.oldPassEdit);
		EditText newEdit = (EditText) modify.findViewById(R.id.newPassEdit);
		EditText againEdit = (EditText) modify.findViewById(R.id.newPassAgainEdit);

		// Local checks come first: an empty old password, then a mismatched confirmation, each
		// with its own toast.
		newEdit.setText("654321");
		againEdit.setText("654321");
		AppDriver.click(modify, "确定修改");
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		oldEdit.setText("123456");
		againEdit.setText("654322");
		AppDriver.click(modify, "确定修改");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		// 服务器拒绝错误的原密码
		oldEdit.setText("111111");
		againEdit.setText("654321");
		// Reset so the wait below sees only the toast from the server's answer.
		ShadowToast.reset();
		AppDriver.click(modify, "确定修改");
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 30000));
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

		oldEdit.setText("123456");
		AppDriver.click(modify, "确定修改");
		assertTrue(AppDriver.waitFor(modify::isFinishing, 30000));
		// After success the password saved in loginInfo is the new one.
		assertEquals("654321", modify.getSharedPreferences("loginInfo", 0).getString("passwordStr", ""));

		// 退出后重新登录：旧密码不行，新密码可以
		Intent form = new Intent(modify, MainActivity.class).putExtra("isNeedRelogin", true);
		// A refused login returns null, so the old password no longer works.
		assertNull(login(form, "13900000002", "123456"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login(form, "13900000002", "654321") != null);
	}

	@Test
	public void versionCheckOffersTheServersNewerVersion() throws Exception {
		// External storage is marked mounted before anything else; the downloaded package is later
		// read from the path in the install intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetupActivity setup = setupTab(login("13900000001"));
		// The installed version shown is 1.0, which the server's version must exceed for the
		// dialog to appear.
		assertEquals("1.0", text(setup, R.id.versionNameTxt));
		// Reset so the wait sees only the dialog raised by this click.
		ShadowAlertDialog.reset();
		setup.findViewById(R.id.versionLayout).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
		AlertDialog dia = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统检测到新版本，确定要升级吗？", shadowOf(dia).getMessage().toString());
		// 服务器的最低必须版本低于本版本：可以取消
		assertTrue(shadowOf(dia).isCancelable());

		// 确定升级：下载安装包，交给系统安装
		dia.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// Started intents are drained until an ACTION_VIEW one appears; any other intent is read
		// and dropped.
		assertTrue(AppDriver.waitFor(() -> (install[0] = AppDriver.nextStarted()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()), 30000));
		// This MIME type marks an Android package, so the view intent is an install request.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file is read back as text to check it holds the server's payload for the
		// newer version.
		String apk = new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8");
		assertTrue(apk, apk.contains("知了树 2.0"));
	}

	@Test
	public void feedbackWhosePhotoIsNotUploadedIsNotReportedAsSent() throws Exception {
		SetupActivity setup = setupTab(login("13900000001"));
		setup.findViewById(R.id.feedbackLayout).performClick();
		Activity feedback = AppDriver.launch(awaitStarted(FeedbackActivity.class));
		clickable(((ViewGroup) feedback.findViewById(R.id.photoGrid)).getChildAt(0)).performClick();
		File png = new File(feedback.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// 选好的照片在提交前已不在（照片一张也没传上）
		PhotoAddAdapterUtil photos = ReflectionHelpers.getField(feedback, "photoAddAdapterUtil");
		// Deleting the picked file leaves nothing to upload; the assertTrue also proves the stored
		// path named a real file.
		assertTrue(new File(photos.getPhotoDataList().get(0).getPath()).delete());

		((EditText) feedback.findViewById(R.id.contentEdit)).setText("希望增加午睡记录");
		ShadowToast.reset();
		AppDriver.click(feedback, "提交");
		// Waits for the failure toast itself, since earlier toasts were reset; the screen must
		// stay open for a retry.
		assertTrue(AppDriver.waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(feedback.isFinishing());
	}
}
