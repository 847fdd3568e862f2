/*
 * Application object that builds the shared database manager, report manager and preferences
 * helper in onCreate and exposes them through a static instance. Code with no Context at hand,
 * such as the update service's notification check, reaches the preferences helper through
 * getInstance.
 */
package com.jalrovex.stopsmoking;

import android.app.Application;

import com.jalrovex.stopsmoking.report.ReportManager;

public class StopSmokingApplication extends Application {

    private DatabaseManager dbManager;

    private ReportManager reportManager;

    private PreferencesHelper preferencesHelper;

    public StopSmokingApplication() {
        // The static instance is set in the constructor, so getInstance works before onCreate, but
        // the three getters return null until onCreate has run.
        intance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbManager = DatabaseManager.createInstance(getApplicationContext());
        reportManager = new ReportManager(this, dbManager);
        preferencesHelper = new PreferencesHelper(this);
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

    private static StopSmokingApplication intance;
    
    public static StopSmokingApplication getInstance() {
        return intance;
    }

}
