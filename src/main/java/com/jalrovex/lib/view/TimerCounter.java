/*
 * Displays the days, hours and minutes between a base time stamp and now in three text views
 * inflated from a layout, with days padded to three digits and hours and minutes to two. Two
 * flags, window visibility and an explicit start or stop, are combined by updateRunning. On each
 * change of the combined value it either refreshes the text and queues a delayed message, or
 * removes pending ones. The handler redraws and requeues itself every minute while the combined
 * flag stays true, so the display ticks only while the view is both shown and started.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrovex.lib.R;
import com.jalrovex.lib.time.TimeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Shows the days, hours and minutes elapsed since a base time stamp,
 * refreshed once a minute while the view is visible and started.
 */
public class TimerCounter extends FrameLayout {

    private TextView days;
    private TextView hours;
    private TextView minutes;
    private NumberFormat threeDigits;
    private NumberFormat twoDigits;

    private boolean visible;
    private boolean started;
    /**
     * Last combined value of visible and started; updateRunning compares against it, so repeated
     * start() calls or visibility events do not queue extra ticks.
     */
    private boolean running;
    private long baseTimeStamp;

    private static final long UPDATE_INTERVAL = 60000;

    public TimerCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimerCounter(Context context) {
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
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.chronometer, this);

        days = root.findViewById(R.id.days);
        hours = root.findViewById(R.id.hours);
        minutes = root.findViewById(R.id.minutes);

        threeDigits = new DecimalFormat("000");
        twoDigits = new DecimalFormat("00");

        // The base is still 0 here, so the first text comes from a zero base and a zero current
        // time.
        updateText(0);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = (visibility == VISIBLE);
        updateRunning();
    }

    /**
     * Only stores the base; the text changes at the next refresh, that is when running turns true
     * or at the next minute tick.
     */
    public void setBase(long timeStamp) {
        this.baseTimeStamp = timeStamp;
    }

    private void updateText(long currentTimeStamp) {
        int[] duration = TimeUtils.getDuration(baseTimeStamp, currentTimeStamp);

        days.setText(threeDigits.format(duration[TimeUtils.DAY]));
        hours.setText(twoDigits.format(duration[TimeUtils.HOUR]));
        minutes.setText(twoDigits.format(duration[TimeUtils.MINUTE]));
    }

    private void updateRunning() {
        boolean running = visible && started;
        if (running != this.running) {
            if (running) {
                updateText(System.currentTimeMillis());
                handler.sendMessageDelayed(Message.obtain(handler, TICK_WHAT), UPDATE_INTERVAL);
            } else {
                handler.removeMessages(TICK_WHAT);
            }
            this.running = running;
        }
    }

    private static final int TICK_WHAT = 1;

    private Handler handler = new Handler() {
        public void handleMessage(Message m) {
            // Once running is false, a delivered message neither redraws nor requeues, so the
            // minute loop ends there.
            if (running) {
                updateText(System.currentTimeMillis());
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), UPDATE_INTERVAL);
            }
        }
    };
}
