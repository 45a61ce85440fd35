package com.nrs.utils.tools;

import android.content.Context;
import android.util.Log;

/**
 * nrs 工具库中 CrashHandler 的小型替代：记录未捕获的异常，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "未捕获的异常，线程 " + thread.getName() + "，应用 " + (context == null ? "" : context.getPackageName()), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
