/*
 * Static helpers that start the splash or guide screen from the caller's activity with an explicit
 * intent that has no flags or extras.
 */
package com.melleno.component.start.export;

import android.app.Activity;
import android.content.Intent;

import com.melleno.component.start.MyGuideActivity;
import com.melleno.component.start.MySplashActivity;

public class StartExport {

    /**
     * 开屏页面启动
     *
     * @param activity
     */
    public static void showSplash(Activity activity) {
	activity.startActivity(new Intent(activity, MySplashActivity.class));
    }

    /**
     * 引导页面启动
     *
     * @param activity
     */
    public static void showGuide(Activity activity) {
	activity.startActivity(new Intent(activity, MyGuideActivity.class));
    }
}
