/*
 * Supplies one static fixed pool of three threads as the executor service for every subclass
 * instance, so all of them share it.
 */
package com.melleno.component.async.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PhotoLoadAsyncTask <Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result>{
	
	protected static final ExecutorService sExecutor;
	
	static {
		sExecutor = Executors.newFixedThreadPool(3);
	}
	@Override
	public ExecutorService getExecutorService() {
		return sExecutor;
	}

}
