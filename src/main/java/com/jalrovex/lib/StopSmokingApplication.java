/*
 * Application object that builds the shared services (database manager, report manager,
 * preferences helper and training program) and acts as the program's single state listener. Each
 * state change updates the notification, schedules the next update alarm at the state's end time,
 * updates any home-screen widgets, and broadcasts the state-changed action that the main activity
 * listens for.
 */
package com.jalrovex.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.algorithm.StopSmokingTrainingProgram;
import com.jalrovex.lib.report.ReportManager;
import com.jalrovex.lib.time.TimeProvider;

public class StopSmokingApplication extends Application implements StopSmokingTrainingProgram.StateListener {

	private PreferencesHelper preferencesHelper;
	private static StopSmokingApplication intance;
	private ReportManager reportManager;
	private DatabaseManager dbManager;
	private StopSmokingTrainingProgram trainingProgram;

	public StopSmokingApplication() {
		// The static instance is set when the object is constructed, but its service fields stay
		// null until onCreate has run.
		intance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The report manager needs the database manager, so the database manager is created first;
		// the training program is registered as listener last, after everything it notifies
		// through exists.
		dbManager = DatabaseManager.createInstance(getApplicationContext());
		reportManager = new ReportManager(this, dbManager);
		preferencesHelper = new PreferencesHelper(this);
		trainingProgram = new StopSmokingTrainingProgram(preferencesHelper,
				new TimeProvider());
		trainingProgram.addStateListener(this);
	}

	public static StopSmokingApplication from(Context context) {
		// Works only because the manifest's application class is this type; any other application
		// context would make the cast throw.
		return (StopSmokingApplication) context.getApplicationContext();
	}

	public DatabaseManager getDatabaseManager() {
		return dbManager;
	}

	public ReportManager getReportManager() {
		return reportManager;
	}

	public PreferencesHelper getPreferencesHelper() {
		return preferencesHelper;
	}

	public StopSmokingTrainingProgram getTrainingProgram() {
		return trainingProgram;
	}

	public static StopSmokingApplication getInstance() {
		return intance;
	}

	@Override
	public void OnStateChanged(SemaforeState state) {
		NotificationHelper.updateNotification(this, state);
		SmokeSemaforeUpdateService.schedulleInAlarmManager(this,
				state.getEndTime());
		// The widget is only updated when at least one widget is placed, which skips needless work
		// otherwise.
		if (SmokeSemaforWidgetProvider.hasActiveWidgets(this))
			SmokeSemaforWidgetProvider.updateAppWidget(this, state.getState());
		Intent intent = new Intent();
		intent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_STATE_CHANGED);
		super.sendBroadcast(intent);
	}
}
