/*
 * Draws a countdown ring around auto-fitted text: a full background ring, a coloured arc that
 * grows clockwise from the top with the elapsed share of the start-to-end range, and a marker
 * drawable at the arc's tip. Colours, stroke widths and the two marker drawables come from XML
 * attributes. setState picks the allowed or forbidden pair and takes the time range, while start()
 * runs a one-second countdown that updates the text and the arc angle. onLayout sizes the ring to
 * the smaller side of the view, and onDraw paints it after the inherited text.
 */
package com.jalrovex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import com.jalrovex.lib.R;
import com.jalrovex.lib.StopSmokingApplication;
import com.jalrovex.lib.algorithm.SemaforeState;

public class TimerView extends AutofitTextView {

    private static final long TIMER_UPDATE_INTERVAL = 1000;
    private Drawable timeMarkerDrawable;
    private Drawable timeMarkerAllowed;
    private Drawable timeMarkerForbidden;

    private int colorAllowed;
    private int colorForbidden;

    private long startTimeStamp;
    private long endTimestamp;
    private float angle;
    private CountDownTimerEx countDownTimer;
    private Paint bottomRingPaint;
    private Paint topRingPaint;

    private RectF ringRect;
    private float radius;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerView);
        int n = a.getIndexCount();

        bottomRingPaint = new Paint();
        bottomRingPaint.setStyle(Paint.Style.STROKE);
        bottomRingPaint.setAntiAlias(true);

        topRingPaint = new Paint();
        topRingPaint.setStyle(Paint.Style.STROKE);
        topRingPaint.setAntiAlias(true);

        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TimerView_bottom_ring_color) {
                bottomRingPaint.setColor(a.getColor(attr, Color.BLACK));
            } else if (attr == R.styleable.TimerView_bottom_ring_size) {
                bottomRingPaint.setStrokeWidth(a.getDimension(attr, 0));
            } else if (attr == R.styleable.TimerView_color_allowed) {
                colorAllowed = a.getColor(attr, Color.GREEN);
            } else if (attr == R.styleable.TimerView_color_forbidden) {
                colorForbidden = a.getColor(attr, Color.RED);
            } else if (attr == R.styleable.TimerView_top_ring_size) {
                topRingPaint.setStrokeWidth(a.getDimension(attr, 0));
            } else if (attr == R.styleable.TimerView_time_marker_allowed) {
                // Also assigns the same resource to the forbidden marker, so a view declaring only
                // time_marker_allowed has a marker in both states; a time_marker_forbidden entry
                // reached later replaces it.
                timeMarkerAllowed = getResources().getDrawable(a.getResourceId(attr, 0));
                timeMarkerAllowed.setBounds(0, 0, timeMarkerAllowed.getIntrinsicWidth(),
                        timeMarkerAllowed.getIntrinsicHeight());
                timeMarkerForbidden = getResources().getDrawable(a.getResourceId(attr, 0));
                timeMarkerForbidden.setBounds(0, 0, timeMarkerForbidden.getIntrinsicWidth(),
                        timeMarkerForbidden.getIntrinsicHeight());
            } else if (attr == R.styleable.TimerView_time_marker_forbidden) {
                timeMarkerForbidden = getResources().getDrawable(a.getResourceId(attr, 0));
                timeMarkerForbidden.setBounds(0, 0, timeMarkerForbidden.getIntrinsicWidth(),
                        timeMarkerForbidden.getIntrinsicHeight());
            }
        }
        a.recycle();

        init();
    }

    public TimerView(Context context) {
        this(context, null);
    }

    private void init() {
        ringRect = new RectF(0, 0, 0, 0);
    }

    public void setTimeRange(long startTimeStamp, long endTimeStamp) {
        endTimestamp = endTimeStamp;
        this.startTimeStamp = startTimeStamp;

    }

    public void start() {
        stop();
        // The duration is the time left until endTimestamp, measured now, so calling start() again
        // continues from the wall clock rather than restarting the full range.
        countDownTimer = new CountDownTimerEx(endTimestamp - System.currentTimeMillis(),
                TIMER_UPDATE_INTERVAL);
        countDownTimer.start();
    }

    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(ringRect, 0, 360, false, bottomRingPaint);
        // A start angle of -90 puts zero at twelve o'clock, and the sweep grows clockwise by angle
        // degrees.
        canvas.drawArc(ringRect, -90, angle, false, topRingPaint);

        // Tip of the arc on the ring's centre line: at angle 90, cos(0)=1 and sin(0)=0, so the
        // marker sits at (centerX + radius, centerY), three o'clock.
        float x = ringRect.centerX() + radius * (float) Math.cos((float) Math.toRadians(angle - 90));
        float y = ringRect.centerY() + radius * (float) Math.sin((float) Math.toRadians(angle - 90));
        if (timeMarkerDrawable != null) {
            canvas.save();
            // Translating by the point minus the bounds centre puts the marker's centre on the arc
            // tip rather than its top-left corner.
            canvas.translate(x - timeMarkerDrawable.getBounds().centerX(),
                    y - timeMarkerDrawable.getBounds().centerY());
            timeMarkerDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The larger side of time_marker_allowed, if given, is reserved so the marker fits at the
        // ring's edge.
        float autoRadius = timeMarkerAllowed == null ? 0 : maxSide(timeMarkerAllowed.getBounds());
        // Example: a 200x300 view with strokes 10 and 20 and an allowed marker of 40x30 gives (200
        // - max(20, 40)) * 0.5 = 80, so ringRect spans 20..180 horizontally and 70..230 vertically
        // around the centre (100, 150).
        radius = (Math.min(getHeight(), getWidth()) -
                Math.max(Math.max(bottomRingPaint.getStrokeWidth(), topRingPaint.getStrokeWidth()),
                        autoRadius)) * 0.5f;
        float centerX = getWidth() * 0.5f;
        float centerY = getHeight() * 0.5f;
        ringRect.right = radius + centerX;
        ringRect.bottom = radius + centerY;
        ringRect.left = centerX - radius;
        ringRect.top = centerY - radius;
    }

    private float maxSide(Rect rect) {
        return Math.max(rect.width(), rect.height());
    }

    private class CountDownTimerEx extends CountDownTimer {

        public CountDownTimerEx(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setText(DateUtils.formatElapsedTime(millisUntilFinished / DateUtils.SECOND_IN_MILLIS));

            // The angle is the elapsed share of the whole range: start 0, end 60000 and now 15000
            // give 15000/60000*360 = 90 degrees. It is recomputed from the clock, not from
            // millisUntilFinished.
            float total = endTimestamp - startTimeStamp;
            float current = System.currentTimeMillis() - startTimeStamp;
            angle = (current / total) * 360;
        }

        @Override
        public void onFinish() {
            setText(DateUtils.formatElapsedTime(0));
            // getAndUpdateState on the application's training program is posted to run 300 ms
            // later on the view's queue.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    StopSmokingApplication.getInstance().getTrainingProgram().getAndUpdateState();
                }
            }, 300);
        }
    }

    /**
     * Chooses the marker and arc colour from the state, copies its start and end times, and
     * cancels any running countdown; start() must be called afterwards for the text and arc to
     * move again.
     */
    public void setState(SemaforeState semaforeState) {
        if (semaforeState.getState() == SemaforeState.State.Allowed) {
            timeMarkerDrawable = timeMarkerAllowed;
            topRingPaint.setColor(colorAllowed);
        } else {
            timeMarkerDrawable = timeMarkerForbidden;
            topRingPaint.setColor(colorForbidden);
        }
        endTimestamp = semaforeState.getEndTime();
        startTimeStamp = semaforeState.getStartTime();
        stop();
    }
}
