/*
 * Converts millisecond spans to and from a four-element day/hour/minute/second array indexed by
 * SECONDS, MINUTE, HOUR and DAY. It also truncates timestamps to hour or day boundaries and
 * formats timestamps and ranges. splitTime is the core of the span helpers, and formatRange uses
 * it through getDuration to render localized plural strings.
 */
package com.jalrovex.lib.time;

import android.content.Context;
import android.content.res.Resources;

import com.jalrovex.lib.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * Index constants into the arrays that splitTime produces and mergeTime reads.
	 */
	public static final int SECONDS = 0;
	public static final int MINUTE = 1;
	public static final int HOUR = 2;
	public static final int DAY = 3;
	
	public static final int DAYS_IN_WEEK = 7;
	public static final int HOURS_IN_DAY = 24;
	
	public static final long NINE = 9;
	public static final int SIXTY = 60;
	public static final long MILLISECS_PER_SEC = 1000;
	public static final long MILLISECS_PER_MINUTE = MILLISECS_PER_SEC*SIXTY;
	public static final long MILLISECS_PER_HOUR = MILLISECS_PER_MINUTE*SIXTY;
	public static final long MILLISECS_PER_DAY = MILLISECS_PER_HOUR*HOURS_IN_DAY;
	public static final long MILLISECS_PER_WEEK = MILLISECS_PER_DAY*DAYS_IN_WEEK;

	public static int[] getDuration( long fromDate, long currentDate ){
		long interval = currentDate - fromDate;
		return splitTime(interval);
	}
	
	public static int[] splitTime( long interval ){
		
		// Each step keeps the whole units and carries the remainder to the next. For example,
		// 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. Leftover milliseconds are
		// dropped.
		int d = (int) (interval/MILLISECS_PER_DAY);
		interval = interval%MILLISECS_PER_DAY;
		int h = (int) (interval/MILLISECS_PER_HOUR);
		interval = interval%MILLISECS_PER_HOUR;
		int m = (int) (interval/MILLISECS_PER_MINUTE);
		int s = (int) ((interval%MILLISECS_PER_MINUTE)/MILLISECS_PER_SEC);
		
		int result[] = new int[4];
		result[SECONDS] = s;
		result[MINUTE] = m;
		result[HOUR] = h;
		result[DAY] = d;
		
		return result;
		
	}
	
	public static long mergeTime( int[] time ){
		
		// Reverses splitTime, apart from the dropped milliseconds. Multiplying each int by a long
		// constant does the sum in long arithmetic.
		return time[SECONDS]*MILLISECS_PER_SEC +  
				time[MINUTE]*MILLISECS_PER_MINUTE+
				time[HOUR]*MILLISECS_PER_HOUR+
				time[DAY]*MILLISECS_PER_DAY;
		
	}
	
	public static int[] getDuration( Date fromDate, Date currentDate ){
		return getDuration(fromDate.getTime(), currentDate.getTime());
	}
	
	public static long roundToNearestHour(long toRound, long tolerance){
		// Floors to the hour, then keeps that hour only if the excess is below the tolerance. For
		// example, 1h20m with a 30-minute tolerance gives 1h, and with a 15-minute tolerance gives
		// 2h.
		int lowerHour = (int) (toRound/MILLISECS_PER_HOUR); 
		if( toRound - lowerHour*MILLISECS_PER_HOUR < tolerance ){
			return lowerHour*MILLISECS_PER_HOUR;
		} else {
			int nearestHour = lowerHour + 1;
			return nearestHour*MILLISECS_PER_HOUR;
		}
	}
	
	//return first moment in current hour + hour offset
	public static long getHourStart( long time,  int hourOffset){
		// Truncates to the start of the hour, then shifts by whole hours. For example, 2h30m with
		// offset -1 gives 1h.
		long hourStart = ((int) (time/MILLISECS_PER_HOUR))*MILLISECS_PER_HOUR;
		return hourStart + MILLISECS_PER_HOUR*hourOffset;
	}
	
	public static long getDayStartTime( long time ){
		// Works on raw epoch milliseconds, so the boundary is UTC midnight. getLocalTimeMidnight
		// instead uses the default time zone.
		return time - time%MILLISECS_PER_DAY;
	}
	
	public static long getHourStartTime( long time ){
		return time - time%MILLISECS_PER_HOUR;
	}
	
	public static long getHourEndTime( long time){
		return getHourStartTime(time) + MILLISECS_PER_HOUR;
	}
	
	public static long dropMinutes(long time) {
		return ( (int) (time/MILLISECS_PER_HOUR))*MILLISECS_PER_HOUR;
	}

	public static long getTimeMidnight(long time) {
		return time - time%MILLISECS_PER_DAY;
	}
	
	public static long getLocalTimeMidnight(){
		// Uses the default time zone, so the result is local midnight of the current day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	public static String formatTime(long ts) {
		// Uses the default locale's date-time format.
		return DateFormat.getDateTimeInstance().format(new Date(ts));
	}

	public static String formatRange(long fromDate, long currentDate, Context context) {
		Resources res = context.getResources();
		
		StringBuilder sb = new StringBuilder();
		
		// Once a larger unit is printed, smaller units are printed even when zero. For example, 2
		// days 0 hours 5 minutes shows all three units, while 0 days 0 hours 5 minutes shows only
		// minutes. A span under one minute gives an empty string.
		boolean skipLeadingZero = false;
		int[] duration = getDuration(fromDate, currentDate);
		if( duration[DAY] > 0 ){
			sb.append(res.getQuantityString( R.plurals.days_text, duration[DAY], duration[DAY] ));
			sb.append(" ");
			skipLeadingZero = true;
		}
		
		if( duration[HOUR] > 0 || skipLeadingZero ){
			sb.append(res.getQuantityString( R.plurals.hours_text, duration[HOUR], duration[HOUR] ));
			sb.append(" ");
			skipLeadingZero = true;
		}
		
		if( duration[MINUTE] > 0 || skipLeadingZero){
			sb.append(res.getQuantityString( R.plurals.minutes_text, duration[MINUTE], duration[MINUTE] ));
		}
		
		
		return sb.toString();
	}
}
