/*
 * Time window for a second back press, measured on the monotonic uptime clock so wall-clock
 * changes do not affect it.
 */
package com.welsarex.danzhao.activity.init;

import android.os.SystemClock;

/**
 * "Press back twice to exit": {@link #doExitInOneSecond()} arms it, and {@link #isExit()} is
 * true until the given time has passed since then.
 */
public class Exit {
	private final long ms;
	/** uptimeMillis() when last armed; -1 while never armed. */
	private long armedAt = -1;

	public Exit(long ms) {
		this.ms = ms;
	}

	public boolean isExit() {
		// Example: with ms 2000 and armed at 10000, a check at 11500 is true and one at 12000 is
		// false.
		return armedAt >= 0 && SystemClock.uptimeMillis() - armedAt < ms;
	}

	public void doExitInOneSecond() {
		armedAt = SystemClock.uptimeMillis();
	}
}
