/*
 * Value object for one phase of the program: its state (allowed, forbidden, not started, complete)
 * and the start and end times in milliseconds. It is saved to and read back from SharedPreferences
 * under three fixed keys, and it is Serializable.
 */
package com.jalrovex.lib.algorithm;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrovex.lib.time.TimeUtils;

import java.io.Serializable;
import java.util.Arrays;

public class SemaforeState implements Serializable {

	private static final long serialVersionUID = 875835205618117161L;
	private long endTime;
	private long startTime;
	private State state;

	public static String PREF_END_TIME = "endTime";
	public static String PREF_START_TIME = "startTime";
	public static String PREF_STATE = "State";

	public enum State {
		Forbidden, Allowed, NotStarted, Complete
	};

	/**
	 * The argument order is state, start time, end time, while the fields are assigned end time
	 * first; callers must pass the start before the end.
	 */
	public SemaforeState(State smokingStatus, long startTimeMillis, long endTime) {
		this.endTime = endTime;
		this.startTime = startTimeMillis;
		this.state = smokingStatus;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void saveToPrefence(SharedPreferences preferences) {
		Editor editor = preferences.edit();
		// state must not be null, because its name is stored; commit writes synchronously, so a
		// restore right after sees the new values.
		editor.putLong(PREF_START_TIME, startTime).putLong(PREF_END_TIME,
				endTime);
		editor.putString(PREF_STATE, state.name());
		editor.commit();
	}

	public static SemaforeState restoreFormPreference(
			SharedPreferences preferences) {
		// All three keys must be present, otherwise null is returned, which callers treat as "no
		// saved state".
		if (preferences.contains(PREF_START_TIME)
				&& preferences.contains(PREF_END_TIME)
				&& preferences.contains(PREF_STATE)) {
			// valueOf throws IllegalArgumentException if the stored name matches no enum constant.
			State state = State.valueOf(preferences
					.getString(PREF_STATE, null));
			long startTime = preferences.getLong(PREF_START_TIME, -1);
			long endTime = preferences.getLong(PREF_END_TIME, -1);
			return new SemaforeState(state, startTime, endTime);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		return " State: " + state + " Start time: "
				+ TimeUtils.formatTime(startTime) + " End time: "
				+ TimeUtils.formatTime(endTime) + "Duration "
				+ Arrays.toString(TimeUtils.getDuration(startTime, endTime));
	}

}
