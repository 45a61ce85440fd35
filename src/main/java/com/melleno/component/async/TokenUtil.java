/*
 * Recognises an expired session in a short JSON response and sends the user to the login activity,
 * loaded by name, unless that activity is already the calling context.
 */
package com.melleno.component.async;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

// Token校验
public class TokenUtil {

	private static final String overTimeStr = "session over time";
	private static final String loginClassName = "com.zenmenia.main.MainActivity";

	public static boolean checkTokenOverTime(String result) {

		boolean isOverTime = false;

		try {

			// 限制长度，节省效率
			if (result.length() < 500) {
				JSONObject response = new JSONObject(result);

				// A missing msg key or non-JSON text ends in JSONException and returns false; a
				// null result is logged and also returns false.
				isOverTime = response.getString("msg").contains(overTimeStr);
			}

		} catch (JSONException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOverTime;
	}

	public static boolean checkTokenOverTimeAndHandler(Context context,
			String result) {

		boolean isOverTime = false;

		try {
			isOverTime = checkTokenOverTime(result);

			if (isOverTime) {
				String contextClassNameSelf = context.getClass().getName();

				Class<?> classLogin = Class.forName(loginClassName);

				if (loginClassName.equals(contextClassNameSelf)) {
					// Already on the login screen: report no expiry so the caller handles the
					// result as usual instead of restarting itself.
					isOverTime = false;
				} else {
					handlerTokenOvertime(context, classLogin);
				}
			}
		} catch (Exception e) {
			// If the login class cannot be loaded, isOverTime is still true here, so the caller
			// skips the success callback without navigating.
			e.printStackTrace();
		}

		return isOverTime;
	}

	private static void handlerTokenOvertime(Context context,
			Class<?> loginClass) {
		getTokenToLoginActivitySelf(context, loginClass);
		
		Toast.makeText(context, "和服务器连接中断，请重新登录", Toast.LENGTH_SHORT).show();
	}

	private static void getTokenToLoginActivitySelf(Context context,
			Class<?> loginClass) {

		Intent intent = new Intent(context, loginClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isGetToken", true);

		context.startActivity(intent);
	}
}
