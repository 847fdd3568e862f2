/*
 * Shows a countdown as text and draws two concentric rings around it: a full background ring and a
 * top arc whose sweep grows with the time elapsed in a start-to-end range, ending in an optional
 * marker drawable. The range and state come from setTimeRange or setState. start builds a
 * CountDownTimer whose ticks rewrite the text and recompute the shared angle field that onDraw
 * reads. onLayout sizes ringRect and radius, which onDraw uses for both arcs and the marker
 * position. Styled XML attributes supply the ring colours, stroke widths and marker drawables
 * once, in the constructor.
 */
package com.jalrovex.stopsmoking.view;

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

import com.jalrovex.lib.view.AutofitTextView;
import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SemaforeState;

/**
 * Timer view element that displays current state in text form, and a progress
 * indicator ring around it.
 */
public class TimerView extends AutofitTextView {

    /**
     * Tick period in milliseconds, so the text updates once per second.
     */
    private static final long TIMER_UPDATE_INTERVAL = 1000;

    private CountDownTimerEx countDownTimer;
    private Paint bottomRingPaint;
    private Paint topRingPaint;

    /**
     * Sweep of the top arc in degrees, drawn clockwise from the top; written by onTick and read by
     * onDraw.
     */
    private float angle;

    /**
     * End of the current phase in epoch milliseconds; start() counts down from now to this value.
     */
    private long endTimestamp;
    private long startTimeStamp;

    private RectF ringRect;

    private int colorAllowed;
    private int colorForbidden;

    /**
     * Marker drawn at the arc's end, chosen by setState; it stays null until then, so no marker is
     * drawn.
     */
    private Drawable timeMarkerDrawable;
    private Drawable timeMarkerAllowed;
    private Drawable timeMarkerForbidden;

    /**
     * Radius of the ring, set in onLayout; onDraw uses it to place the marker on the ring.
     */
    private float radius;

    public void setTimeRange(long start, long end) {
        endTimestamp = end;
        startTimeStamp = start;
    }

    /**
     * Any running timer is cancelled first, so only one ever ticks. For example, an end 90000 ms
     * away gives a 90 s countdown that ticks every 1000 ms.
     */
    public void start() {
        stop();
        countDownTimer = new CountDownTimerEx(endTimestamp
                - System.currentTimeMillis(), TIMER_UPDATE_INTERVAL);
        countDownTimer.start();
    }

    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get semaphore specific XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.TimerView);

        int attributesCount = attributes.getIndexCount();

        bottomRingPaint = new Paint();
        bottomRingPaint.setStyle(Paint.Style.STROKE);
        bottomRingPaint.setAntiAlias(true);

        topRingPaint = new Paint();
        topRingPaint.setStyle(Paint.Style.STROKE);
        topRingPaint.setAntiAlias(true);

        for (int i = 0; i < attributesCount; i++) {
            int attr = attributes.getIndex(i);
            switch (attr) {
            case R.styleable.TimerView_color_allowed:
                colorAllowed = attributes.getColor(attr, Color.GREEN);
                break;
            case R.styleable.TimerView_bottom_ring_color:
                bottomRingPaint.setColor(attributes.getColor(attr, Color.BLACK));
                break;
            case R.styleable.TimerView_color_forbidden:
                colorForbidden = attributes.getColor(attr, Color.RED);
                break;
            case R.styleable.TimerView_bottom_ring_size:
                // Stroke widths also shrink the ring in onLayout; a missing size attribute leaves
                // the Paint's default width.
                bottomRingPaint.setStrokeWidth(attributes.getDimension(attr, 0));
                break;
            case R.styleable.TimerView_top_ring_size:
                topRingPaint.setStrokeWidth(attributes.getDimension(attr, 0));
                break;
            case R.styleable.TimerView_time_marker_allowed:
                timeMarkerAllowed = getResources().getDrawable(
                        attributes.getResourceId(attr, 0));
                timeMarkerAllowed.setBounds(0, 0,
                        timeMarkerAllowed.getIntrinsicWidth(),
                        timeMarkerAllowed.getIntrinsicHeight());
                // no break: the same resource is also used for the forbidden marker
            case R.styleable.TimerView_time_marker_forbidden:
                timeMarkerForbidden = getResources().getDrawable(
                        attributes.getResourceId(attr, 0));
                timeMarkerForbidden.setBounds(0, 0,
                        timeMarkerForbidden.getIntrinsicWidth(),
                        timeMarkerForbidden.getIntrinsicHeight());
                break;
            }
        }

        attributes.recycle();

        // ringRect is created here so it exists before onLayout writes into it.
        init();
    }

    private void init() {
        ringRect = new RectF(0, 0, 0, 0);
    }

    private class CountDownTimerEx extends CountDownTimer {
        public CountDownTimerEx(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds become whole seconds for formatting, e.g. 125000 ms becomes
            // 125 s, shown as 02:05.
            setText(DateUtils.formatElapsedTime(millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
            float phaseLength = endTimestamp - startTimeStamp;
            // This is the time elapsed since the start, so the sweep grows: with start 0, end
            // 60000 and now 15000 the angle is 15000 / 60000 * 360 = 90 degrees.
            float phaseRemains = System.currentTimeMillis() - startTimeStamp;
            angle = (phaseRemains / phaseLength) * 360f;
        }

        @Override
        public void onFinish() {
            // Shows zero when the countdown ends; angle keeps its value from the last tick.
            setText(DateUtils.formatElapsedTime(0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background ring
        canvas.drawArc(ringRect, 0, 360, false, bottomRingPaint);
        // Progress indicator ring (top ring)
        canvas.drawArc(ringRect, -90, angle, false, topRingPaint);

        // calculate end progress coordinates
        float x = ringRect.centerX()
                + radius * ((float) Math.cos((float) Math.toRadians(angle - 90)));
        // Both coordinates use angle - 90 because the arc starts at -90, the top. Angle 90 gives
        // cos 0 = 1 and sin 0 = 0, so the marker sits at centerX + radius, the three o'clock
        // point.
        float y = ringRect.centerY()
                + radius * ((float) Math.sin((float) Math.toRadians(angle - 90)));

        // Draw time marker that displays current time
        if (timeMarkerDrawable != null) {
            // Saving the matrix lets restore undo the translate, so nothing drawn after the marker
            // is shifted.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);

            // translate marker to proper position along ring
            canvas.translate(x - timeMarkerDrawable.getBounds().centerX(), y
                    - timeMarkerDrawable.getBounds().centerY());

            // Marker bounds start at 0,0, so translating by the arc point minus the bounds centre
            // puts the marker's centre on the arc end.
            timeMarkerDrawable.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The ring shrinks by the larger of stroke width and marker size (0 without
        // timeMarkerAllowed from XML) so both fit: a 200x300 view with marker 24 and stroke 10
        // gives 176, radius 88.
        final float size = timeMarkerAllowed == null ? 0 : maxSide(timeMarkerAllowed.getBounds());
        final float expectedSize = Math.min(getHeight(), getWidth())
                - Math.max(Math.max(bottomRingPaint.getStrokeWidth(),
                        topRingPaint.getStrokeWidth()), size);
        radius = expectedSize * 0.5f;

        // The square ringRect is centred on the view and is 2 * radius wide, so in the 200x300
        // example it spans 12..188 horizontally and 62..238 vertically.
        final float rx = getWidth() * 0.5f;
        final float ry = getHeight() * 0.5f;

        ringRect.right = radius + rx;
        ringRect.bottom = radius + ry;
        ringRect.left = rx - radius;
        ringRect.top = ry - radius;
    }

    private float maxSide(Rect r) {
        return Math.max(r.width(), r.height());
    }

    /**
     * Picks the marker and arc colour by state, copies the state's time range and stops any
     * running countdown, so start must be called again to resume ticking.
     */
    public void setState(SemaforeState state) {
        if (state.getState() == SemaforeState.State.Allowed) {
            timeMarkerDrawable = timeMarkerAllowed;
            topRingPaint.setColor(colorAllowed);
        } else {
            timeMarkerDrawable = timeMarkerForbidden;
            topRingPaint.setColor(colorForbidden);
        }
        endTimestamp = state.getEndTime();
        startTimeStamp = state.getStartTime();
        stop();
    }
}
