/*
 * Drives the smoking schedule by alternating allowed and forbidden periods, with the allowed time
 * per hour shrinking by five minutes each week since the program start. getAndUpdateState reads
 * the saved state, and when its end time has passed it computes the next period, saves it through
 * PreferencesHelper and notifies the single listener. Once the weekly allowance reaches zero, a
 * Complete state is saved and stays final. startProgram must be called before states advance;
 * until then a NotStarted state is returned and nothing is saved.
 */
package com.jalrovex.lib.algorithm;

import android.text.format.DateUtils;
import android.util.Log;

import com.jalrovex.lib.PreferencesHelper;
import com.jalrovex.lib.algorithm.SemaforeState.State;
import com.jalrovex.lib.time.TimeProvider;
import com.jalrovex.lib.time.TimeUtils;

import java.util.Random;

public class StopSmokingTrainingProgram {

	public interface StateListener {
		public void OnStateChanged(SemaforeState semaforeState);
	}

	private static final String LOG_TAG = "TrainingProgram";
	/**
	 * Allowed minutes in the first week; it falls by the step below for each full week.
	 */
	private static final int MAX_SMOKE_DURATION_MUNTES = 55;
	private static final int SMOKE_DURATION_PER_WEEK_DECREASE_MINUTES = 5; // Dalsza
																			// dekrementacja
																			// po
																			// kazdym
																			// tygodniu

	private PreferencesHelper preferencesHelper;
	private StateListener stateListener;
	private TimeProvider timeProvider;

	public StopSmokingTrainingProgram(PreferencesHelper preferencesHelper,
			TimeProvider timeProvider) {
		super();
		this.preferencesHelper = preferencesHelper;
		this.timeProvider = timeProvider;
	}

	/**
	 * Only one listener is held, so a second call replaces the first.
	 */
	public void addStateListener(StateListener stateListener) {
		this.stateListener = stateListener;

	}

	public void startProgram() {
		// The start time is recorded only once, so a repeated call does not restart the weekly
		// countdown.
		if (preferencesHelper.isProgramStarted()) {
			Log.d(LOG_TAG,
					"Request programm start, but we have already started. Ignore event");
		} else {
			preferencesHelper.saveProgramTimeStart(System.currentTimeMillis());
			Log.d(LOG_TAG, "Program is activated");
		}
		// Forcing skips the not-started check and produces, and announces, the first state right
		// away.
		getAndUpdateState(true);
	}

	public SemaforeState getAndUpdateState() {
		return getAndUpdateState(false);
	}

	private SemaforeState getAndUpdateState(boolean forceStart) {
		if (isStarted() == false && forceStart == false) {
			// This placeholder is neither saved nor announced, so every call before the start
			// returns a fresh one.
			return new SemaforeState(SemaforeState.State.NotStarted, 0, 0);
		}
		SemaforeState currentState = preferencesHelper.getSavedSemaphoreState();
		long now = timeProvider.getCurrentTime();
		if (currentState == null) { // first start
			currentState = getNextAllowed(now,
					getSmokeDurationMinutes(now));
			preferencesHelper.saveSemaphoreState(currentState);
			// The first state is an Allowed period starting now; the checks below still run, so it
			// is returned as is while its end time is in the future.
			onStateChanged(currentState);
		}
		if(currentState.getState() == State.Complete)
			return currentState;
		int smokeDurationMin = getSmokeDurationMinutes(now);
		// The first time the duration reaches 0, the Complete state is saved and announced. Later
		// calls return the saved one above.
		if (smokeDurationMin == 0) { // Już wszystko wykonane
			currentState = new SemaforeState(State.Complete, now, now);
			preferencesHelper.saveSemaphoreState(currentState);
			onStateChanged(currentState);
			return currentState;
		}
		if (currentState.getEndTime() > now) {
			return currentState;
		}
		// next step
		long lastEditTime = currentState.getEndTime();
		// If the last period ended more than an hour ago, the next one starts from now instead of
		// the old end time. For example, with an end three hours ago, the new period begins at the
		// current time.
		if (now - currentState.getEndTime() > DateUtils.HOUR_IN_MILLIS) {
			lastEditTime = now;
		}
		// States alternate, Allowed leads to Forbidden and Forbidden leads to Allowed, and each
		// new state is saved and announced.
		if (currentState.getState() == SemaforeState.State.Allowed) {
			currentState = getNextForbidden(lastEditTime, smokeDurationMin);
		} else {
			currentState = getNextAllowed(lastEditTime, smokeDurationMin);
		}
		preferencesHelper.saveSemaphoreState(currentState);
		onStateChanged(currentState);
		return currentState;
	}

	public boolean isStarted() {
		return preferencesHelper.isProgramStarted();
	}

	private void onStateChanged(SemaforeState currentState) {
		Log.d(LOG_TAG, "Current State: " + currentState);
		if (stateListener != null) {
			stateListener.OnStateChanged(currentState);
		}
	}

	private int getSmokeDurationMinutes(long now) {
		int[] duration = TimeUtils.getDuration(
				preferencesHelper.getProgramTimeStart(), now);
		// Whole weeks since the start. For example, week 2 gives 55 - 10 = 45 minutes, and from
		// week 11 on the result is 0.
		int week = duration[TimeUtils.DAY] / TimeUtils.DAYS_IN_WEEK;
		int minutes = MAX_SMOKE_DURATION_MUNTES
				- (week * SMOKE_DURATION_PER_WEEK_DECREASE_MINUTES);
		// The clamp keeps the allowance from going negative once more than eleven weeks have
		// passed.
		if (minutes < 0) {
			minutes = 0;
		}
		Log.d(LOG_TAG, "Week is  " + week + "Smoke Duration is " + minutes);
		return minutes;
	}

	private SemaforeState getNextForbidden(long startTime, int minutes) {
		Random rand = new Random();
		long nextStart = TimeUtils.getHourStart(startTime, 1);
		// The forbidden period ends a random number of whole minutes after getHourStart(startTime,
		// 1), chosen between 0 and 59 minus the allowance; for example, a 45-minute allowance
		// gives 0 to 14 minutes.
		long endTime = nextStart + (rand.nextInt(60 - minutes) * TimeUtils.MILLISECS_PER_MINUTE);
		return new SemaforeState(State.Forbidden, startTime, endTime);
	}

	private SemaforeState getNextAllowed(long startTime, int smokeDuration) {
		long nextStart = TimeUtils.getHourStart(startTime, 1);
		// The allowed period lasts the weekly allowance but is capped one second before
		// getHourStart(startTime, 1); for example, 45 minutes from startTime is cut short if that
		// hour boundary comes sooner.
		long endTime = (smokeDuration * TimeUtils.MILLISECS_PER_MINUTE) + startTime;
		return new SemaforeState(State.Allowed, startTime, Math.min(endTime,
				nextStart - DateUtils.SECOND_IN_MILLIS));
	}

}
