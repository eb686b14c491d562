package com.mux.stats.sdk;

import android.os.AsyncTask;

/**
 * Encapsulates use of
 * {@link AsyncTask#executeOnExecutor(java.util.concurrent.Executor, Object[])}.
 */
public class AsyncTaskExecutor
{
	/**
	 * Runs an {@link AsyncTask} in parallel with other AsyncTask-based tasks.
	 * 
	 * @param task the task to run
	 * @param params the passed-in argument(s)
	 */
	public static <Params, Progress, Result> void executeTask(
			AsyncTask<Params, Progress, Result> task, Params ... params)
	{
		// THREAD_POOL_EXECUTOR lets tasks run in parallel instead of one at a time. An AsyncTask
		// can be executed only once; a second call throws IllegalStateException.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
