/*
 * Schedules and cancels repeating wake-up alarms that fire PendingIntents, such as the service
 * intents built by getServicePendingIntent. Every method shares one static map from a
 * caller-chosen alarm id to its PendingIntent. startRepeatAlarm adds an entry, stopAlarm and
 * stopAllAlarm cancel and drop entries, and isAlarmTaskRun only looks the id up. The map lives in
 * this process, so it reflects alarms started through this class, not what the system still holds.
 */
package solritec.free.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmManagerUtil {
	/**
	 * An entry is the PendingIntent needed later to cancel that id; it is added before scheduling
	 * and removed again if scheduling throws.
	 */
	private static Map<String, PendingIntent> piMap = new HashMap<String, PendingIntent>();

	public static boolean isAlarmTaskRun(String alarmId) {
		return piMap.containsKey(alarmId);
	}

	public static void stopAlarm(Context context, String alarmId) {
		try {
			// 定时器
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Removes and cancels in one step; an unknown id removes nothing, and any exception is
			// printed and swallowed.
			alarm.cancel(piMap.remove(alarmId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopAllAlarm(Context context) {
		try {
			// 定时器
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			for (PendingIntent pendingIntent : piMap.values()) {
				alarm.cancel(pendingIntent);
			}
			// Cleared only after the loop, so if a cancel throws, the remaining entries stay in
			// the map.
			piMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the three-argument form with no extras.
	 */
	public static PendingIntent getServicePendingIntent(Context context, Class<?> serviceCls) {
		return getServicePendingIntent(context, serviceCls, null);
	}
	
	public static PendingIntent getServicePendingIntent(Context context, Class<?> serviceCls, Bundle extras) {
		Intent intent = new Intent(context, serviceCls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Uses request code 0. Intents that differ only in extras match an existing PendingIntent;
		// FLAG_UPDATE_CURRENT gives it the new extras. (targetSdkVersion 23 needs no mutability flag.)
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void startRepeatAlarm(String alarmId, Context context,
			PendingIntent pIntent, long interval) {
		// A repeated id is ignored even with a different intent or interval; call stopAlarm first
		// to reschedule.
		if (!piMap.containsKey(alarmId)) {
			piMap.put(alarmId, pIntent);
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.MINUTE, 6);

				AlarmManager alarm = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// The first trigger is the current time since boot, so the alarm fires at once and
				// then repeats; an interval of 60000 gives roughly one fire per minute.
				long firstime = SystemClock.elapsedRealtime(); // 开机之后到现在的运行时间(毫秒数)
				System.out.println("startHeartbeatService" + firstime);

				// ELAPSED_REALTIME表示闹钟在手机睡眠状态下不可用，该状态下闹钟使用相对时间(相对于系统启动开始)，状态值为3;
				// ELAPSED_REALTIME_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行提示功能,该状态下闹钟也使用相对时间，状态值为2;
				// RTC表示闹钟在睡眠状态下不可用，该状态下闹钟使用绝对时间，即当前系统时间(System.currentTimeMillis())，状态值为1;
				// RTC_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行提示功能,该状态下闹钟使用绝对时间，状态值为0;

				alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						firstime, interval, pIntent);
			} catch (Exception e) {
				// Rolls back the entry added above so isAlarmTaskRun does not report a failed
				// start as running.
				piMap.remove(alarmId);
				e.printStackTrace();
			}
		}
	}
}
