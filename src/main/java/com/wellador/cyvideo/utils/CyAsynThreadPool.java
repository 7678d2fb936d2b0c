/*
 * A lazily created, process-wide ScheduledExecutorService reached through getInstance. Callers
 * keep the returned ScheduledFuture to cancel their job. The executor is never shut down.
 */
package com.wellador.cyvideo.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One shared scheduler for delayed and periodic background jobs; times are in milliseconds.
 */
public class CyAsynThreadPool {

	private static CyAsynThreadPool instance;
	/**
	 * Two core threads: at most two jobs run at once and the rest wait.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

	public static synchronized CyAsynThreadPool getInstance() {
		if (instance == null) {
			instance = new CyAsynThreadPool();
		}
		return instance;
	}

	public ScheduledFuture<?> runDelayThread(Runnable runnable, long delay, long period) {
		// The first run comes after delay, then one every period; a run longer than period delays
		// the next instead of overlapping, and a throwing run ends the repeats.
		return executor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
	}

	public ScheduledFuture<?> postDelay(Runnable runnable, long delay) {
		return executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
	}
}
