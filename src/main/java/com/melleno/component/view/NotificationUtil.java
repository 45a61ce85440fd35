package com.melleno.component.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melleno.component.util.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

	private Context context;

	private NotificationManager nm;

	/**
	 * This list is static, so it is shared by every instance. It is created only by the first
	 * constructor call.
	 */
	private static List<String> notifyIdList;

	// 默认发起Notification的Id
	public static final int NOTIFY_ID = 123454321;
	// 默认发起Notification的图标
	public static final int NOTIFY_ICON = R.drawable.notify_icon;

	public NotificationUtil(Context context) {
		this.context = context;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notifyIdList == null) {
			notifyIdList = new ArrayList<String>();
		}
	}

	/**
	 * 使用默认ID发起一个简单消息
	 * 
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param tickerText
	 *            预览消息的标题,同时作为消息标题
	 * @param content
	 *            消息内容
	 */
	public void notifySimple(Intent toIntent, String tickerText, String content) {
		// The ticker text also serves as the title. Reusing NOTIFY_ID replaces the previous
		// notification.
		showNotifation(NOTIFY_ID, NOTIFY_ICON, tickerText, toIntent, tickerText,
				content, 0);
	}

	/**
	 * 使用指定ID发起一个简单消息
	 * 
	 * @param notify_id
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param tickerText
	 *            预览消息的标题,同时作为消息标题
	 * @param content
	 *            消息内容
	 */
	public void notifySimple(int notify_id, Intent toIntent, String tickerText,
			String content) {
		showNotifation(notify_id, NOTIFY_ICON, tickerText, toIntent, tickerText,
				content, 0);
	}

	/**
	 * 在手机状态栏显示通知
	 * 
	 * @param notify_id
	 * @param icon
	 *            小图标
	 * @param tickerText
	 *            预览消息的标题
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param title
	 *            消息标题
	 * @param content
	 *            消息内容
	 */
	public void notify(int notify_id, int icon, String tickerText,
			Intent toIntent, String title, String content) {
		showNotifation(notify_id, icon, tickerText, toIntent, title, content, 0);
	}

	/**
	 * 在手机状态栏显示通知
	 * 
	 * @param notify_id
	 *            通知ID
	 * @param icon
	 *            小图标
	 * @param tickerText
	 *            预览消息的标题
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param title
	 *            消息标题
	 * @param content
	 *            消息内容
	 * @param num
	 *            dock条右上角的数字
	 */
	public void notify(int notify_id, int icon, String tickerText,
			Intent toIntent, String title, String content, int num) {
		showNotifation(notify_id, icon, tickerText, toIntent, title, content,
				num);
	}

	/**
	 * 发起一个简单通知,并且加入到记录队列中,用于清除功能
	 * 
	 * @param notify_id
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param tickerText
	 *            预览消息的标题,同时作为消息标题
	 * @param content
	 *            消息内容
	 */
	public void notifySimpleAndRemember(int notify_id, Intent toIntent,
			String tickerText, String content) {
		showNotifation(notify_id, NOTIFY_ICON, tickerText, toIntent, tickerText,
				content, 0);
		// The id is stored as a string and parsed back when cancelled. Remembering the same id
		// twice adds it twice.
		notifyIdList.add(notify_id + "");
	}

	/**
	 * 在手机状态栏显示通知,并且加入到记录队列中,用于清除功能
	 * 
	 * @param notify_id
	 * @param icon
	 *            小图标
	 * @param tickerText
	 *            预览消息的标题
	 * @param toIntent
	 *            点击后跳转的意图(如果为null,则不跳转回应用程序)
	 * @param title
	 *            消息标题
	 * @param content
	 *            消息内容
	 */
	public void notifyAndRemember(int notify_id, int icon, String tickerText,
			Intent toIntent, String title, String content) {
		showNotifation(notify_id, icon, tickerText, toIntent, title, content, 0);
		notifyIdList.add(notify_id + "");
	}

	/**
	 * 清除所有使用加入记录队列的通知
	 */
	public void cancleRememberNotifition() {
		// The list is cleared only after every cancel succeeds. If a cancel throws, the list keeps
		// all its ids.
		try {
			for (int i = 0; i < notifyIdList.size(); i++) {
				nm.cancel(Integer.parseInt(notifyIdList.get(i)));
			}
			notifyIdList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除指定ID的通知
	 * 
	 * @param notify_id
	 */
	public void cancleNotifition(int notify_id) {
		nm.cancel(notify_id);
	}

	/**
	 * 清除当前应用的所有通知
	 */
	public void cancleAllNotifition() {
		nm.cancelAll();
	}

	/**
	 * 显示消息到通知栏
	 * 
	 * @param icon
	 *            小图标
	 * @param tickerText
	 *            预览消息的标题
	 * @param title
	 *            消息标题
	 * @param content
	 *            消息内容
	 */
	private void showNotifation(int notify_id, int icon, String tickerText,
			Intent toIntent, String title, String content, int num) {
		// 定义Notification,弹出的时间
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// 点击消息后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 定义dock条中右上角的数字信息
		notification.number = num;
		// 设置启动的Activity为空，不启动其他Activity
		if (toIntent == null) {
			// An empty intent gives the notification a content intent that opens nothing when
			// clicked.
			toIntent = new Intent();
		}
		// notify_id is also the request code, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces that PendingIntent's extras on a repost.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notify_id, toIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置发起通知的信息
		notification.setLatestEventInfo(context, title, content, contentIntent);
		nm.notify(notify_id, notification); // 发送新消息
	}
}
