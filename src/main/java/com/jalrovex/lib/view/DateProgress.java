/*
 * Shows a read-only seek bar that counts whole hours elapsed since a start time, out of a maximum
 * set by the caller. setTimeRange must be called for the bar to show progress. Progress is
 * computed only during that call. Swallowing every touch event keeps the user from moving the
 * thumb.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jalrovex.lib.R;
import com.jalrovex.lib.time.TimeUtils;

public class DateProgress extends LinearLayout {

	private long startTime;
	private SeekBar progressView;

	public DateProgress(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is ignored and this delegates to the two-argument constructor.
		this(context, attrs);
	}

	public DateProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DateProgress(Context context) {
		super(context);
		init();
	}
	
	public void setTimeRange( long start, int periods ){
		startTime = start;
		progressView.setMax(periods);
		updateProgress(System.currentTimeMillis());
	}
	
	private void updateProgress(long currentTime) {
		int[] duration = TimeUtils.getDuration(startTime, currentTime);
		// Days fold into hours and minutes are dropped. For example, 1 day 3 hours gives progress
		// 27, which the seek bar limits to its maximum.
		progressView.setProgress( duration[TimeUtils.HOUR] + duration[TimeUtils.DAY]*TimeUtils.HOURS_IN_DAY);
	}
	
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.date_progress_include, this);
		progressView = view.findViewById(R.id.date_progress);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//disable touch
		return false;
	}
}
