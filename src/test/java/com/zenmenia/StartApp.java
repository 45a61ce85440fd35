/*
 * Drives a full app start as a single test. It resolves the launcher activity from the package
 * manager, launches it, follows any activity that launch started and lets a splash screen time
 * out. If a user is given, it fills the login form and waits for either started activities or a
 * toast. Each screen passes through show, which numbers the step, writes a PNG and prints the
 * screen texts. The step counter is the only state shared between calls.
 */
package com.zenmenia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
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
 * 在 Robolectric 宿主中启动应用（不在默认测试之列，按名运行，见 README「启动应用」）：
 * 由桌面入口启动应用，等开屏结束，给出 start.user 时用 start.user/start.pass/start.tenant 登录，
 * 每一步打印屏幕上的文字并把窗口画成 PNG（start.out 目录，默认 target/start）。服务器地址取 eeplat.url。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.RealParent.class, HostShadows.NoSdkSandbox.class })
public class StartApp {
	// The start.out system property overrides the default directory. It is read once per test
	// instance.
	private final File outDir = new File(System.getProperty("start.out", "target/start"));
	private int step;

	@Test
	public void start() throws Exception {
		// Fails immediately with a usage hint if the server address property is missing.
		assertNotNull("请用 -Deeplat.url=http://127.0.0.1:端口/eeplat/ 指向服务器", System.getProperty("eeplat.url"));
		Application app = RuntimeEnvironment.getApplication();
		// 桌面入口：清单中 MAIN/LAUNCHER 的界面
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolved from the manifest instead of named in code, so the test follows whichever
		// activity is declared as the launcher.
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(app, info.activityInfo.name);
		Activity main = AppDriver.launch(launcher);
		Activity top = main;
		// Only the first activity the launcher started is followed. If nothing was started, the
		// launcher activity itself is shown.
		Intent started = AppDriver.nextStarted();
		if (started != null) {
			top = AppDriver.launch(started);
			show(top);
			// The splash is matched by simple class name. After idling three seconds, the test
			// goes back to treating the launcher activity as the top screen.
			if (top.getClass().getSimpleName().equals("MySplashActivity")) {
				// 开屏自行结束，露出其下的登录页面
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				top = main;
			}
		}
		show(top);

		String user = System.getProperty("start.user");
		// Login is attempted only when a user is given and the top screen is the launcher
		// activity. Otherwise the test ends after the screenshots.
		if (user == null || top != main)
			return;
		setText(main, "userEdit", user);
		setText(main, "passEdit", System.getProperty("start.pass", ""));
		setText(main, "tenantEdit", System.getProperty("start.tenant", ""));
		// Clearing toasts first means any toast seen during the wait came from this login attempt.
		ShadowToast.reset();
		AppDriver.click(main, "登录");
		final List<Intent> next = new ArrayList<Intent>();
		// Each poll adds the activities started since the previous poll, so next accumulates all
		// of them. The wait ends on the first started activity or toast, or after 30000 ms.
		boolean done = AppDriver.waitFor(() -> {
			next.addAll(AppDriver.allStarted());
			return !next.isEmpty() || ShadowToast.getLatestToast() != null;
		}, 30000);
		// An empty list means login did not finish. If done is true, a toast stopped the wait and
		// its text is printed; otherwise the time ran out.
		if (next.isEmpty()) {
			System.out.println("登录未完成：" + (done ? ShadowToast.getTextOfLatestToast() : "等待超时"));
			show(main);
			return;
		}
		// 主菜单，以及首次登录时在其上的引导页
		for (Intent intent : next) {
			Activity activity = AppDriver.launch(intent);
			// Runs the app for 500 ms after each launch so the screen can settle before it is
			// captured.
			AppDriver.run(500);
			show(activity);
		}
	}

	private void show(Activity activity) throws Exception {
		step++;
		// The name combines step and class: the second capture, of a class named MainActivity,
		// becomes start-2-MainActivity.png.
		File png = new File(outDir, "start-" + step + "-" + activity.getClass().getSimpleName() + ".png");
		AppDriver.png(activity, png);
		System.out.println("== " + activity.getClass().getName() + "  " + png);
		for (String text : AppDriver.texts(activity))
			System.out.println("  " + text);
	}

	private static int id(Activity activity, String name) {
		// Looks an id up by resource name, so no generated R class is referenced. getIdentifier
		// returns 0 when the name does not exist.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void setText(Activity activity, String idName, String text) {
		((EditText) activity.findViewById(id(activity, idName))).setText(text);
	}
}
