/*
 * Scans every network the connectivity service reports and returns the code of the first connected
 * Wi-Fi or mobile one.
 */
package solritec.free.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	// 判断网络连接类型：1为WIFI，2为移动网络，0为无可用网络
	public static int isNetWorkActive(Context inContext) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) inContext
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					// Array order settles ties: if both Wi-Fi and mobile are connected, whichever
					// entry comes first wins.
					for (int i = 0; i < info.length; i++) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI
								&& info[i].isConnected()) { // 判断WIFI网络可用
							return 1;
						} else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE
								&& info[i].isConnected()) { // 判断移动网络可用
							return 2;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached for a null service or list, or after any exception.
		return 0;
	}
}
