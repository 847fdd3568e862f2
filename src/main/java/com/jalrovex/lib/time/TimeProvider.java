/*
 * Supplies the current wall-clock time in epoch milliseconds through an instance method.
 */
package com.jalrovex.lib.time;

public class TimeProvider {
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
