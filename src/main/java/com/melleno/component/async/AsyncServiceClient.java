/*
 * Runs one network job per call on an AsyncTask: a REST call through HttpServiceUtil, or an APK
 * download and install through DownloadUtil. Off the main thread a non-null result goes to
 * onAsyncFinishing. Back on the main thread a failure shows a toast and calls onAsyncFail;
 * otherwise the token check runs and, if it did not redirect, onAsyncSucceed follows.
 * onAsyncFinished runs last in every case.
 */
package com.melleno.component.async;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melleno.component.http.DownloadUtil;
import com.melleno.component.http.HttpServiceUtil;
import com.melleno.component.util.R;

import java.util.HashMap;

public class AsyncServiceClient {

	private Context context;

	private AsyncResponseInterface responseInterface;

	private final int Request_Type = 1;

	private final int Upgrade_Type = 2;

	private HashMap<String, String> paramMap;

	/**
	 * Read when each task finishes, not when it starts, so changing it affects requests already
	 * running.
	 */
	private boolean isNotCareResult;

	public AsyncServiceClient(Context context) {
		this.context = context;
	}

	public void isNotCareResult(boolean isNotCare) {
		isNotCareResult = isNotCare;
	}

	public void startRequestAsync(String url,
			HashMap<String, String> paramsMap,
			AsyncResponseInterface responseInterface) {

		this.responseInterface = responseInterface;

		this.paramMap = paramsMap;

		new ServiceTask(Request_Type).execute(url);
	}

	public void startUpgradeAsync(String url,
			AsyncResponseInterface responseInterface) {

		this.responseInterface = responseInterface;

		new ServiceTask(Upgrade_Type).execute(url);
	}

	class ServiceTask extends AsyncTask<String, Integer, String> {

		private int type;

		private boolean isServerFail;

		// 建任务时取下本次请求的回调与参数，同一 client 上后来的请求不会换掉它们
		private AsyncResponseInterface responseInterface = AsyncServiceClient.this.responseInterface;

		private HashMap<String, String> paramMap = AsyncServiceClient.this.paramMap;

		@Override
		protected void onCancelled() {
		}

		public ServiceTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {
				if (type == Request_Type) {

					result = new HttpServiceUtil().callRest(params[0],
							paramMap);
				} else if (type == Upgrade_Type) {

					DownloadUtil mDownloadUtil = new DownloadUtil(context,
							params[0]);
					int isSuccessed = mDownloadUtil.saveAndInstallFromUrl(
							"ZenmeNia.apk", null);

					// Result stays null when the download returns 1 or 2, which counts as server
					// failure below; any other value gives an empty result that takes the success
					// path.
					if (!(isSuccessed == 1 || isSuccessed == 2))
						result = "";
				}

				if (result == null) {
					isServerFail = true;
				} else if (responseInterface != null) {
					responseInterface.onAsyncFinishing(result);
				}

			} catch (Exception e) {
				// An exception thrown by onAsyncFinishing leaves result set, so the task is not
				// marked failed and still reaches the success path.
				e.printStackTrace();
				// 请求抛出异常（如网络不通）时没有结果，按服务器失败处理
				isServerFail = result == null;
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 不关心结果时只回调finish事件
				if (isNotCareResult) {
					return;
				}
				if (isServerFail) {
					Toast.makeText(context, R.string.server_connect_exception,
							Toast.LENGTH_SHORT).show();

					if (responseInterface != null) {
						responseInterface.onAsyncFail(result);
					}
				} else if (!TokenUtil.checkTokenOverTimeAndHandler(context, result)) {
					// Reached only when the token check returned false, which includes a context
					// that is the login activity itself.
					if (responseInterface != null) {
						responseInterface.onAsyncSucceed(result);
					}
				}
			} catch (Exception e) {
				// Exceptions from onAsyncSucceed or onAsyncFail land here; the finally block still
				// calls onAsyncFinished.
				Toast.makeText(context, R.string.data_exception,
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				// 回调finish事件
				if (responseInterface != null) {
					try {
						responseInterface.onAsyncFinished(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	interface doSomeThing {
		void doSomeThing();
	}
}
