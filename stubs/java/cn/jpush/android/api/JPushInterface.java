package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

/**
 * 极光推送 SDK 的替身：没有推送服务器，不投递消息，只记下调用所设的状态。
 */
public class JPushInterface {

	public static boolean debugMode;
	public static boolean inited;
	public static boolean stopped;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setAliasAndTags(Context context, String aliasStr, Set<String> tagSet) {
		alias = aliasStr;
		tags = tagSet;
	}
}
