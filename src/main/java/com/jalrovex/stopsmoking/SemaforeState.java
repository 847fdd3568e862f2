/*
 * Holds a semaphore state together with its start and end times and stores them in shared
 * preferences under three keys. saveToPrefence writes all three in one commit.
 * restoreFormPreference rebuilds the object only when all three keys exist and otherwise returns
 * null, so callers must handle a missing saved state.
 */
package com.jalrovex.stopsmoking;

import android.content.SharedPreferences;

import com.jalrovex.stopsmoking.time.TimeUtils;

import java.io.Serializable;

public class SemaforeState implements Serializable {

    public static String PREF_START_TIME = "startTime";
    public static String PREF_END_TIME = "endTime";
    public static String PREF_STATE = "State";
    private static final long serialVersionUID = 875835205618117161L;
    private State state;
    private long startTime;
    private long endTime;


    public SemaforeState(State state, long startTime, long endTime) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.state = state;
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

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void saveToPrefence(SharedPreferences preferences) {
        // commit writes synchronously before returning; state must be non-null, otherwise name()
        // throws.
        preferences.edit().putLong(PREF_START_TIME, startTime).putLong(PREF_END_TIME, endTime).putString(PREF_STATE, state.name()).commit();
    }

    public static SemaforeState restoreFormPreference(SharedPreferences preferences) {
        SemaforeState semaforeState = null;
        if (preferences.contains(PREF_START_TIME) && preferences.contains(PREF_END_TIME) && preferences.contains(PREF_STATE)) {
            // The state is stored by enum name, so valueOf throws IllegalArgumentException if a
            // stored name no longer matches a constant, for example after a constant is renamed.
            State state = State.valueOf(preferences.getString(PREF_STATE, null));
            // The -1 defaults are only fallbacks; the contains checks above mean the stored values
            // are what is normally read.
            long startTime = preferences.getLong(PREF_START_TIME, -1l);
            long endTime = preferences.getLong(PREF_END_TIME, -1l);
            semaforeState = new SemaforeState(state, startTime, endTime);
        }
        return semaforeState;
    }

    @Override
    public String toString() {
        return " State: "+state+" Start time: "+ TimeUtils.formatTime(startTime)+ " End time: "+TimeUtils.formatTime(endTime);
    }

    /**
     * The icon maps give Forbidden and Complete the same drawable, so the two look alike on the
     * widget.
     */
    public static enum State {Forbidden, Allowed, NotStarted, Complete}


}
