/*
 * Wraps one fixed-size thread pool that runs submitted tasks and can be shut down gently or
 * immediately.
 */
package com.zendevo.foscamnvr.util;

import com.zendevo.foscamnvr.common.Logs;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final String TAG = "ThreadPoolManager";
	/**
	 * Three threads per processor plus two; 4 cores give 14.
	 */
	private static final int THREAD_COUNT = Runtime.getRuntime()
			.availableProcessors() * 3 + 2; // 线程池线程数
	private ExecutorService _limitedTaskExecutor = null; // 用于有限的线程任务

	public ThreadPoolManager() {
		_limitedTaskExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
	}

	public void exec(Runnable command) {
		_limitedTaskExecutor.execute(command);
		// Logs the calling thread, not the worker that runs the command; after shutdown, execute
		// throws RejectedExecutionException.
		Logs.e(TAG, "当前线程名："+Thread.currentThread().getName()+"，线程ID:"+Thread.currentThread().getId());
	}

	public void shutdown() {
		_limitedTaskExecutor.shutdown();
	}

	public List<Runnable> shutdownNow() {
		// Interrupts running tasks and returns those still queued and never started.
		List<Runnable> runArr = _limitedTaskExecutor.shutdownNow();
		Logs.e(TAG, "剩余未执行的线程数："+runArr.size());
		return runArr;
	}
	public boolean isShutdown(){
		return _limitedTaskExecutor.isShutdown();
	}
}
