package com.melleno.component.async.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件上传下载任务：共用自己的线程池，不占用图片读取的线程
 */
public abstract class DownFileAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

	protected static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	@Override
	public ExecutorService getExecutorService() {
		return sExecutor;
	}
}
