/*
 * Displays the days, hours and minutes elapsed since a base timestamp, refreshing once a minute.
 * It ticks only while start() is in effect and the window is visible. start, stop and
 * onWindowVisibilityChanged each set one of those flags and then call updateRunning, which starts
 * or cancels the self-reposting handler message only when the combined state changes. setBase only
 * stores the value and does not redraw, so a new base appears at the next tick or the next start.
 */
package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.time.TimeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimerCounter extends FrameLayout {
	private static final int TICK_WHAT = 1;
	private static final long UPDATE_INTERVAL = 60000L;
	private TextView days;
	private TextView hours;
	private TextView minutes;
	private long baseTimeStamp;
	private NumberFormat twoDigits;
	private NumberFormat threeDigits;
	private boolean visible;
	private boolean started;
	private boolean running;
	/**
	 * Each tick redraws the text and reposts itself one minute later; the running check ends the
	 * chain if a message arrives after running was cleared.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (running) {
				updateText(System.currentTimeMillis());
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), UPDATE_INTERVAL);
			}
		}
	};
	
	public TimerCounter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TimerCounter (Context context) {
		super(context);
		init();
	}

	public TimerCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void start() {
		started = true;
    updateRunning();
	}
	
	public void stop() {
    started = false;
		updateRunning();
	}
	
	private void init() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.chronometer, this);
		days = root.findViewById(R.id.days);
		hours = root.findViewById(R.id.hours);
		minutes = root.findViewById(R.id.minutes);
		
		threeDigits = new DecimalFormat("000");
		twoDigits = new DecimalFormat("00");
		// With baseTimeStamp and the current time both 0, the duration is zero, so the display
		// reads 000, 00, 00 until running starts.
		updateText(0);
	}
	
	@Override
	protected void onWindowVisibilityChanged (int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		updateRunning();
	}
	
	public void setBase (long startTime) {
		baseTimeStamp = startTime;
	}
	
	private void updateText(long currentTime) {
		int[] interval = TimeUtils.getDuration(baseTimeStamp, currentTime);
		// Days are padded to at least three digits (5 shows as 005); seconds from the split are
		// not displayed.
		days.setText(threeDigits.format(interval[TimeUtils.DAY]));
		hours.setText(twoDigits.format(interval[TimeUtils.HOUR]));
		minutes.setText(twoDigits.format(interval[TimeUtils.MINUTE]));
	}

	private void updateRunning() {
		boolean running = visible && started;
		// Comparing against the field keeps repeated start() calls or visibility events from
		// queuing a second message chain.
		if (running != this.running) {
			if (running) {
				updateText(System.currentTimeMillis());
				// The text refreshes immediately, and the first tick follows one minute later.
				handler.sendMessageDelayed(Message.obtain(handler, TICK_WHAT), UPDATE_INTERVAL);
			} else {
				handler.removeMessages(TICK_WHAT);
			}
			this.running = running;
		}
	}
}
