/*
 * Runs tasks on one shared, lazily built pool of three threads; both methods lock on the class, so
 * creating and releasing the pool cannot race.
 */
package com.brirara.message.testchatactivity.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载线程池
 */
public class ThreadHelper {
	private static ExecutorService pool;

	public static synchronized void executeThread(Runnable runnable) {
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(3);
		}
		pool.execute(runnable);
	}

	public static synchronized void releaseThreadPool() {
		if (pool != null) {
			pool.shutdownNow();
			// Cleared so that the next executeThread builds a fresh pool.
			pool = null;
		}
	}
}
