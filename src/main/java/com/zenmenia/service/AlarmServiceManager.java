/*
 * Schedules the repeating alarm that starts HeartbeatService, and stops all alarms on request.
 */
package com.zenmenia.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.CommonMethod;

import solritec.free.system.AlarmManagerUtil;

/**
 * 定时任务管理
 */
public class AlarmServiceManager {
	private static final String heartbeatId = "heartbeat";

	/**
	 * Defaults to 300000 ms, five minutes, and keeps its current value whenever the configured
	 * interval can't be read.
	 */
	public static long heartbeatInterval = 1000 * 60 * 5;
	
	public static void stopAllAlarm(Context context) {
		// 关闭定时器
		AlarmManagerUtil.stopAllAlarm(context);

	}

	/**
	 * 启动心跳服务
	 * @param context
	 */
	public static void startHeartbeatService(Context context) {
		// Schedules only when no task under the heartbeat id is running, so repeated calls don't
		// stack alarms.
		if (!AlarmManagerUtil.isAlarmTaskRun(heartbeatId)) {
			// 启动定时器 重复执行
			Intent intent = new Intent(context, HeartbeatService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					intent, 0);
			try {
				String time = ((CommonApplication)context.getApplicationContext()).getParamsModel("heartbeattime").paravalue;
				// The heartbeattime parameter is in minutes: "10" gives 10 * 60 * 1000 = 600000
				// ms. A missing parameter or non-numeric text throws, is logged, and the previous
				// interval is used.
				heartbeatInterval = Integer.valueOf(time) * 60 * 1000;
				CommonMethod.printLog("AlarmServiceManager心跳时间间隔是："+heartbeatInterval);
			}
			catch (Exception e) {
				CommonMethod.printException(e);
			}
			AlarmManagerUtil.startRepeatAlarm(heartbeatId, context,
					pendingIntent, heartbeatInterval);
		}
	}
}
