package com.melleno.component.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 开屏页面：显示片刻后自行关闭，露出其下的登录页面
 */
public class MySplashActivity extends Activity {
	/** 开屏显示时长（毫秒） */
	private static final long SPLASH_TIME = 2000;
	private Handler handler = new Handler();
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler.postDelayed(finishRunnable, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(finishRunnable);
		super.onDestroy();
	}
}
