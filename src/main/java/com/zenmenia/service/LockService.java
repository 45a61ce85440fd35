/*
 * Keeps a custom lock screen in place of the system keyguard and rotates its background picture.
 * onCreate disables the keyguard, registers the screen receivers and watches call state. When the
 * screen turns off outside a call, LockActivity is started. onStartCommand starts a Timer whose
 * task picks the next background photo from the chosen albums and saves it in settings.
 */
package com.zenmenia.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.SettingUtils;
import com.zenmenia.lock.LockActivity;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.sqlite.DataPhotoDB;

import java.util.Timer;
import java.util.TimerTask;

public class LockService extends Service {
	private Intent lockIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lockIntent = new Intent(LockService.this, LockActivity.class);
		// Needed because the activity is started from a service, not from an activity context.
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnReceiver, mScreenOnFilter);
		IntentFilter mScreenOffFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);
		// 设定一个键盘锁，
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// 并且锁定为禁止使用键盘锁
		keyguardLock = keyguardManager.newKeyguardLock("myLockFlag");
		keyguardLock.disableKeyguard();
		TelephonyManager tpm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		tpm.listen(phoneStateListener = new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		CommonMethod.printLog("lockServiceoncreat:" + timer);
		
	}

	/**
	 * Null means no wallpaper schedule is running; set in onStartCommand and cleared on restart or
	 * destroy.
	 */
	private Timer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommonMethod.printLog("lockServiceonStartCommand:" + timer);
		// A start carrying a lockImgTimer extra cancels the current timer, so a new one is made
		// below with the current change time.
		if (intent != null && intent.getStringExtra("lockImgTimer") != null
				&& timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer == null) {
			timer = new Timer();
			// The first change comes after 100 ms, then one every getLockChangeTime minutes: "3"
			// gives 60 * 1000 * 3 = 180000 ms. A non-numeric setting throws from parseLong.
			timer
					.schedule(
							new WallPaperTimeTask(),
							100L,
							60L
									* 1000
									* Long
											.parseLong(new SettingUtils(this)
													.getLockChangeTime()));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate: both receivers, the call-state listener and the keyguard lock are
		// released here.
		unregisterReceiver(mScreenOnReceiver);
		unregisterReceiver(mScreenOffReceiver);
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		keyguardLock.reenableKeyguard();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Set by the call-state listener and read by the screen-off receiver.
	 */
	private boolean isCalling;
	private PhoneStateListener phoneStateListener;

	// 监听手机的状态
	class MyPhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Ringing and off-hook both count as a call; only idle clears it.
			case TelephonyManager.CALL_STATE_RINGING://来电
				isCalling = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				isCalling = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://接电话
				isCalling = true;
				break;
			}
		}
	}

	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skipped during a call so the lock screen does not cover it. Otherwise the keyguard
			// is disabled again before LockActivity is shown.
			if (!isCalling) {
				keyguardLock.disableKeyguard();
				startActivity(lockIntent);
			}
		}
	};

	/**
	 * 本地更换背景图片的线程
	 */
	class WallPaperTimeTask extends TimerTask {
		SettingUtils util = new SettingUtils(LockService.this);
		/**
		 * Kept between runs because the Timer reuses this task instance; a new timer gets a new
		 * task that starts from the saved model.
		 */
		PhotoModel currModel;

		public void run() {
			try {
				String albumIdStr = util.getLockBackAlbum();
				// With no album chosen nothing changes, though finally still writes the current
				// model back.
				if (albumIdStr.length() == 0) {
					return;
				}
				if (currModel == null) {
					currModel = util.getLockBackImgModel();
				}
				DataPhotoDB photoDB = new DataPhotoDB(LockService.this);
				// In the sequential mode the next photo follows the current photo and album within
				// the chosen albums; any other mode picks a random one.
				if ("顺序".equals(util.getLockBackAlbumMode())) {
					currModel = photoDB.getNextPhoto(currModel.getPhotoId(),
							currModel.getAlbumId(), albumIdStr);
				}
				else {
					currModel = photoDB.getNextPhotoRandom(albumIdStr);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Runs even after an early return or an exception, so settings hold the last model
				// reached.
				util.setLockBackImgModel(currModel);
			}
		}
	};
}
