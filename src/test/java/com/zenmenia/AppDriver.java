/*
 * Test helpers that drive the app inside Robolectric the way a user would. They read back the
 * intents the app started and launch them, run the main looper until background results arrive,
 * collect visible text, click a control by its text and render the window to a PNG. Everything
 * runs on the test thread, and the main looper is only advanced by explicit calls.
 */
package com.zenmenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 在 Robolectric 宿主中像用户那样驱动应用：接着启动应用所启动的界面、等待后台请求、读出屏幕文字、截图
 */
public class AppDriver {

	/** 应用最近一次 startActivity 的 Intent（没有则为 null），取出后即从队列移除（后进先出） */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 应用自上次取出以来 startActivity 的全部 Intent，按启动先后排列（取出后即从队列移除） */
	public static List<Intent> allStarted() {
		List<Intent> list = new ArrayList<Intent>();
		Intent intent;
		// Inserting at the front reverses the last-in-first-out order: starts A, B, C come out as
		// C, B, A and end up as A, B, C.
		while ((intent = nextStarted()) != null)
			list.add(0, intent);
		return list;
	}

	/** 按 Intent 启动它指向的界面（如同系统那样走完 create/start/resume） */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The intent must name a component; an implicit intent has none, and this line would
		// throw.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 运行主线程消息，直到条件成立（后台线程的网络请求完成后会向主线程发消息） */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling first runs any messages already posted, so a condition that is already true
			// returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The deadline is measured by wall clock: with a 100 ms timeout, the loop idles and
			// checks roughly every 20 ms and returns false once 100 ms have passed.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if it had timed out.
				return false;
			}
		}
	}

	/** 运行主线程消息一段时间（让后台请求的结果到达） */
	public static void run(long ms) {
		// A condition that never holds keeps waitFor idling for the whole time.
		waitFor(() -> false, ms);
	}

	/** 界面上可见的文字（TextView、按钮、输入框；空输入框给出提示文字） */
	public static List<String> texts(Activity activity) {
		List<String> list = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), list);
		return list;
	}

	private static void collect(View view, List<String> list) {
		// An invisible or gone view hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditText are subclasses of TextView, so they are handled here too.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Empty text falls back to the hint in brackets: an empty field with the hint Name
			// gives [Name].
			CharSequence text = textView.getText();
			if (text != null && text.length() > 0)
				list.add(text.toString());
			else if (textView.getHint() != null)
				list.add("[" + textView.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), list);
		}
	}

	/** 像用户那样点击显示该文字的控件 */
	public static void click(Activity activity, String text) {
		// The first visible match in depth-first order is the one clicked.
		View view = findByText(activity.getWindow().getDecorView(), text);
		// The failure message lists every visible text, showing what was actually on screen.
		if (view == null)
			throw new AssertionError("界面上没有「" + text + "」：" + texts(activity));
		view.performClick();
	}

	private static View findByText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The match is exact and compares the whole text.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** 把界面窗口画成 PNG（@GraphicsMode(NATIVE) 下是真实像素） */
	public static void png(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// Pending messages run first, so the decor view has its real size when one is available.
		shadowOf(Looper.getMainLooper()).idle();
		int width = decor.getWidth() > 0 ? decor.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
		int height = decor.getHeight() > 0 ? decor.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
		// If nothing has laid out the window, it is measured and laid out at screen size so that
		// draw produces content.
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file must have a parent directory; otherwise getParentFile returns null.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The PNG format ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
