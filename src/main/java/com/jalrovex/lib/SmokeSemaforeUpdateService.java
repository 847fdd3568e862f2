package com.jalrovex.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.algorithm.StopSmokingTrainingProgram;
import com.jalrovex.lib.time.TimeUtils;

/**
 * Refreshes widgets from the program's current state and, after boot, re-arms the alarm for the
 * current state's end time.
 */
public class SmokeSemaforeUpdateService extends Service {

    //Start the stopsmoking program
    public static String INTENT_ACTION_START = "com.jalrovex.stopsmoking.start";

    //Widget has been added to dashboard
    public static String INTENT_ACTION_WIDGET_ADDED = "com.jalrovex.stopsmoking.widget_added";

    //Action schedulled for next state time
    public static String INTENT_ACTION_SCHEDULE = "com.jalrovex.stopsmoking.schedule";

    //State time expired
    public static String INTENT_ACTION_TIME_EXPIRED = "com.jalrovex.stopsmoking.timeexpired";

    //message received when phone is booted
    public static String INTENT_ACTION_BOOT_COMPLETE = "com.jalrovex.stopsmoking.widget.boot.complete";

    //Action dismiss application
    public static String INTENT_ACTION_DISMISS_ALL = "com.jalrovex.stopsmoking.dissmiss";

    public static String INTENT_ACTION_STATE_CHANGED = "com.jalrovex.stopsmoking.statechanged";

    public static final int TRAINING_DURATION_WEEKS = 11;

    private static final String LOG_TAG = "UpdateService";

    private PreferencesHelper preferencesHelper;

    //Notification id on status bar
    public static final int NOTIFICATION_ID = 245163425;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after killing it. Nothing is
        // refreshed in that case.
        if(intent==null) return super.onStartCommand(intent,flags,startId);

        StopSmokingTrainingProgram program = StopSmokingApplication.from(this).getTrainingProgram();
        // The program moves on when the window has ended, and then saves the new state, announces
        // it and arms the next alarm.
        SemaforeState state = program.getAndUpdateState();

        Log.v(LOG_TAG,"Loaded State "+state);

        // Only the boot action reschedules here, since alarms do not survive a reboot. A state
        // change above has already armed the alarm for the new window's end.
        boolean scheduleNextTime = INTENT_ACTION_BOOT_COMPLETE.equals(intent.getAction()) &&
                program.isStarted();

        if(scheduleNextTime){
            schedulleInAlarmManager(this,program.getAndUpdateState().getEndTime());
        }


        if(state != null) SmokeSemaforWidgetProvider.updateAppWidget(this,state.getState());

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void schedulleInAlarmManager(Context context,long time){
        Log.d(LOG_TAG, "Shedull in alaram manager: " + TimeUtils.formatTime(time));
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(manager == null)return;

        // RTC does not wake the device, so the alarm fires at the next wake after the given time.
        // A PendingIntent equal to an earlier one replaces that alarm.
        manager.set(AlarmManager.RTC,time,getAlarmPendingIntent(context,INTENT_ACTION_TIME_EXPIRED));
    }

    private static PendingIntent getAlarmPendingIntent(Context context,String action){
        Intent intent = new Intent(context,SmokeSemaforeUpdateService.class);
        intent.setAction(action);
        // Fixed request code and action, so there is at most one pending expiry intent at a time.
        return PendingIntent.getService(context,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void saveState(SemaforeState state){
        state.saveToPrefence(PreferenceManager.getDefaultSharedPreferences(this));
    }

}
