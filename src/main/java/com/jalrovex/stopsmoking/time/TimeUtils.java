package com.jalrovex.stopsmoking.time;

import android.content.Context;
import android.content.res.Resources;

import com.jalrovex.stopsmoking.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time utilities for splitting long time-intervals to more atomic time
 * units and formatting data
 */
public class TimeUtils {

  /**
   * Indexes into the int[] used by splitTime and mergeTime, laid out as {seconds, minutes, hours,
   * days}.
   */
  public static final int HOUR = 2;
  public static final int MINUTE = 1;
  public static final int SECONDS = 0;
  public static final int DAY = 3;

  public static final int SIXTY = 60;
  public static final long NINE = 9;

  /**
   * Computed in int arithmetic before widening to long. 86,400,000 fits in an int, so there is no
   * overflow.
   */
  public static final long MILLISECS_PER_DAY = 1000 * 60 * 60 * 24;
  public static final long MILLISECS_PER_HOUR = 1000 * 60 * 60;
  public static final long MILLISECS_PER_MINUTE = 1000 * 60;
  public static final long MILLISECS_PER_SEC = 1000;
  public static final long MILLISECS_PER_WEEK = MILLISECS_PER_DAY * 7;

  public static final int HOURS_IN_DAY = 24;
  public static final int DAYS_IN_WEEK = 7;

  public static long mergeTime(int[] time) {
     // Needs at least four elements. This reverses splitTime down to whole seconds, since
     // splitTime drops leftover milliseconds.
     return time[SECONDS] * MILLISECS_PER_SEC + time[MINUTE] * MILLISECS_PER_MINUTE + time[HOUR] * MILLISECS_PER_HOUR + time[DAY] * MILLISECS_PER_DAY;
  }

  public static int[] splitTime(long millisecs) {
     // Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. Negative input gives
     // negative fields.
     int days = (int) (millisecs / MILLISECS_PER_DAY);
     int hours = (int) ((millisecs % MILLISECS_PER_DAY) / MILLISECS_PER_HOUR);
     int min = (int) ((millisecs % MILLISECS_PER_HOUR) / MILLISECS_PER_MINUTE);
     int sec = (int) ((millisecs % MILLISECS_PER_MINUTE) / MILLISECS_PER_SEC);

     return new int[] {sec, min, hours, days};
  }

  /**
   * Returns time interval between start and end time
   * @param start - start time
   * @param end - end time
   * @return start - end in array of integers
   */
  public static int[] getDuration(long start, long end) {
    long diff = end - start;

    //it must be greater than zero
    assert(diff > 0) : diff;
    
    return splitTime(diff);
  }
  
  public static int[] getDuration(Date start, Date end) {
    return getDuration(start.getTime(), end.getTime());
  }

  /**
   * Rounds down when the remainder past the hour is below tollerance, otherwise up. Example: with
   * tollerance 30 minutes, 1:20 gives 1:00 and 1:40 gives 2:00. With tollerance 0, even an exact
   * hour goes up by one.
   */
  public static long roundToNearestHour(long current, long tollerance) {
    int hourCount = (int) (current / MILLISECS_PER_HOUR);
    //check if we are in tollerance
    if (current  - hourCount * MILLISECS_PER_HOUR < tollerance) {
      return hourCount * MILLISECS_PER_HOUR;
    }else {
      return (hourCount + 1) * MILLISECS_PER_HOUR;
    }
  }

  /**
  *
  * @param current
  * @return - exact time of current day
  */
 public static long getDayStartTime (long current) {
    // Aligns to whole days since the epoch, which is UTC midnight rather than local midnight.
    return current - current % MILLISECS_PER_DAY;
 }

  /**
   *
   * @param current
   * @return - exact time of current hour
   */
  public static long getHourStartTime(long current) {
    return current - current % MILLISECS_PER_HOUR;
  }

  public static long getHourEndTime(long current) {
    return getHourStartTime(current) + MILLISECS_PER_HOUR;
  }


  /**
   * Drops minutes to nearest hour
   * @param current
   */
  public static long dropMinutes(long current) {
      // Gives the same result as getHourStartTime for non-negative times.
      int hours = (int) (current / MILLISECS_PER_HOUR);
      return hours * MILLISECS_PER_HOUR;
  }

  /**
   * Returns current midnight
   * @param current
   */
  public static long getTimeMidnight(long current) {
    return current - current % MILLISECS_PER_DAY;
  }
  
  /**
   * return midnight time in local time zone
   */
  public static long getLocalTimeMidnight () {
    // Uses the default time zone, unlike getTimeMidnight, which aligns to UTC.
    Calendar now = Calendar.getInstance();
    now.setTimeInMillis(System.currentTimeMillis());
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);
    return now.getTimeInMillis();
  }

  public static String formatTime(long timeStamp) {
    DateFormat formatter = DateFormat.getDateTimeInstance();
    return formatter.format(new Date(timeStamp));
  }
  
  /**
   * Formats range for displaying(in format 2 days 3 hours...)
   * @param start - start time
   * @param end - end time
   */
  public static  String formatRange (long start, long end, Context context) {
    Resources res = context.getResources();
    StringBuilder builder = new StringBuilder();
    // Requires end > start; see getDuration.
    int[] interval = getDuration(start, end);
    boolean firstSet = false;
    if(interval[DAY] > 0) {
      builder.append(res.getQuantityString(R.plurals.days_text, interval[DAY], interval[DAY])).append(" ");
      firstSet = true;
    }
    // Once a larger unit is shown, smaller ones are shown even when zero, so "2 days 0 hours 5
    // minutes" keeps its hours. Seconds are never shown, and under a minute gives an empty string.
    if(interval[HOUR] > 0 || firstSet) {
      builder.append(res.getQuantityString(R.plurals.hours_text, interval[HOUR], interval[HOUR])).append(" ");
      firstSet = true;
    }
    if(interval[MINUTE] > 0 || firstSet) {
      builder.append(res.getQuantityString(R.plurals.minutes_text, interval[MINUTE], interval[MINUTE]));
    }
    return builder.toString();
  }
}
