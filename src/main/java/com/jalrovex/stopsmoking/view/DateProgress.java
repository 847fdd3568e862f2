package com.jalrovex.stopsmoking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.time.TimeUtils;

/**
 * We want to show user how much time passed from last smoked
 * cigarets. For this we use SeekBar with no possibilities to move its thumb. 
 */
public class DateProgress extends LinearLayout {

  private SeekBar progressView;
  private long startTime; //date of quitting

  public DateProgress (Context context, AttributeSet attrs, int defStyle) {
    // defStyle is dropped; this delegates to the two-argument constructor.
    this(context, attrs);
  }

  public DateProgress (Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DateProgress (Context context) {
    super(context);
    init();
  }

  /**
   * Sets current range for control
   * @param startDate - date of quitting to set as start time
   * @param duration - duration to use in hours
   */
  public void setTimeRange(long startDate, int duration) {
    // Progress counts whole hours since startDate, so duration is the maximum in hours. Example:
    // with duration 24, after 36 hours the bar is full.
    startTime = startDate;
    progressView.setMax(duration);
    // Progress is computed only here and does not advance on its own.
    updateProgress(System.currentTimeMillis());
  }

  /**
   * Updates progress to match current time
   * @param currentTime
   */
  private void updateProgress (long currentTime) {
     // startTime must be before currentTime; see TimeUtils.getDuration.
     int[] currentInterval = TimeUtils.getDuration(startTime, currentTime);
     //we'll show hours as progress bar, so we need to pass hours, also
     //we need to add days*24 to hours to cover case, where hours = 2 and days = 2
     progressView.setProgress(currentInterval[TimeUtils.HOUR] + currentInterval[TimeUtils.DAY] * TimeUtils.HOURS_IN_DAY);
  }

  private void init() {
    View root = LayoutInflater.from(getContext()).inflate(R.layout.date_progress_include, this);
    progressView = root.findViewById(R.id.date_progress);
  }
  
  @Override
  public boolean dispatchTouchEvent (MotionEvent ev) {
    //drop all touch events
    return false;
  }
}
