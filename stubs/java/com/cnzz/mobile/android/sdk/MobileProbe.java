package com.cnzz.mobile.android.sdk;

import android.app.Activity;

/**
 * CNZZ 统计 SDK 的替身：不统计，什么也不做。
 */
public class MobileProbe {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
