/*
 * A lazily created singleton wraps a fixed pool of three threads. At most three tasks run at once,
 * and the rest wait in the pool's queue in arrival order.
 */
package com.welsarex.danzhao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks, such as HTTP requests, on a shared pool of background threads.
 */
public class ThreadUtils {
	/**
	 * The field is volatile so the double-checked locking in getInstance never publishes a
	 * half-built instance to another thread.
	 */
	private static volatile ThreadUtils instance;
	private final ExecutorService executor;

	private ThreadUtils() {
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			// The counter names the threads ThreadUtils-1 to ThreadUtils-3, and newThread is
			// synchronized so that no two threads share a number.
			private int count = 0;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ThreadUtils-" + (++count));
				// Daemon threads do not keep the process alive on their own.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static ThreadUtils getInstance() {
		if (instance == null) {
			synchronized (ThreadUtils.class) {
				if (instance == null) {
					instance = new ThreadUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Queues the task; it runs on a background thread, never on the caller's thread.
	 */
	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
