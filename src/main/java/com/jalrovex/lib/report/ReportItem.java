/*
 * Holds one report bucket: a half-open range [startRange, endRange) with the count of cigarettes
 * in it. The two-argument constructor starts the count at zero, and setCount fills it in later.
 */
package com.jalrovex.lib.report;

/**
 * The count of cigarettes smoked in the range [startRange, endRange).
 */
public class ReportItem {
	private long startRange;
	private long endRange;
	private int count;

	public ReportItem(long startRange, long endRange) {
		this(startRange, endRange, 0);
	}

	public ReportItem(long startRange, long endRange, int count) {
		this.startRange = startRange;
		this.endRange = endRange;
		this.count = count;
	}

	public long getStartRange() {
		return startRange;
	}

	public long getEndRange() {
		return endRange;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
