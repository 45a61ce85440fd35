package com.melleno.component.async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与 AsyncTask 用法相同的异步任务，但后台工作在子类给出的线程池中执行：
 * onPreExecute 在调用 execute 的线程上，doInBackground 在线程池中，
 * onProgressUpdate、onPostExecute、onCancelled 在主线程上
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
	/** 任务标志（如图片地址），用来判断视图上的任务是否还是同一个 */
	public String taskFlag;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean started = new AtomicBoolean();
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final AtomicBoolean invoked = new AtomicBoolean();
	private final AtomicBoolean posted = new AtomicBoolean();
	private FutureTask<Result> future;

	/** 执行后台工作的线程池 */
	public abstract ExecutorService getExecutorService();

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	@SafeVarargs
	public final BaseAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (!started.compareAndSet(false, true)) {
			throw new IllegalStateException("任务只能执行一次");
		}
		onPreExecute();
		future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				invoked.set(true);
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (RuntimeException e) {
					cancelled.set(true);
					throw e;
				} finally {
					postResult(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				// 还没开始就被取消时，也要回调 onCancelled
				if (!invoked.get()) {
					postResult(null);
				}
			}
		};
		getExecutorService().execute(future);
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future == null || future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	private void postResult(final Result result) {
		if (!posted.compareAndSet(false, true)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
