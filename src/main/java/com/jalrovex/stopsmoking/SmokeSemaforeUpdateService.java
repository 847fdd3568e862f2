/*
 * Runs a daily smoking schedule that alternates Allowed and Forbidden periods, where the allowed
 * minutes per period shrink by five each week from 55 until they reach zero and the state becomes
 * Complete. Each start command reads the program start time and the saved SemaforeState from the
 * default shared preferences, then moves the state forward past every period that has already
 * ended. When the state changes, or a boot-complete action arrives, it sets an alarm for the
 * current period's end that starts this service again with the time-expired action, which keeps
 * the cycle going. Changes are saved, shown as a notification, broadcast with the state-changed
 * action and pushed to the widget.
 */
package com.jalrovex.stopsmoking;

import static com.jalrovex.stopsmoking.SemaforeState.State.Allowed;
import static com.jalrovex.stopsmoking.SemaforeState.State.Complete;
import static com.jalrovex.stopsmoking.SemaforeState.State.Forbidden;
import static com.jalrovex.stopsmoking.SemaforeState.State.NotStarted;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalrovex.stopsmoking.SemaforeState.State;
import com.jalrovex.stopsmoking.time.TimeUtils;

import java.util.Random;

public class SmokeSemaforeUpdateService extends Service {

    private static final int SMOKE_DURAION_PER_WEEK_DECREASE_MINUTES = 5;

    private static final int MAX_SMOKE_DURATION_MUNTES = 55;

    private static final String LOG_TAG = "UpdateService";

    /**
     * Returned by getProgramTimeStart when no start time has been saved; isProgramStarted compares
     * against it.
     */
    public static final int NO_TIME_STAMP = -1;

    public static final int TRAINING_DURATION_WEEKS = 11;

    public static String PREF_TIME_STAMP = "timeStamp";

    public static String INTENT_ACTION_TIME_EXPIRED = "com.jalrovex.stopsmoking.timeexpired";

    public static String INTENT_ACTION_DISMISS_ALL = "com.jalrovex.stopsmoking.dissmiss";

    public static String INTENT_ACTION_STATE_CHANGED = "com.jalrovex.stopsmoking.statechanged";

    public static String INTENT_ACTION_START = "com.jalrovex.stopsmoking.start";

    public static String INTENT_ACTION_WIDGET_ADDED = "com.jalrovex.stopsmoking.widget_added";

    public static String INTENT_ACTION_BOOT_COMPLETE = "com.jalrovex.stopsmoking.widget.boot.complete";

    public static final int NOTIFICATION_ID = 245163425;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no action to act on, so the saved state is left as it is.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        long timeStamp = System.currentTimeMillis();

        // A widget added before the program starts only shows NotStarted; no state is created and
        // the service stops itself.
        if (SmokeSemaforeUpdateService.INTENT_ACTION_WIDGET_ADDED.equals(intent.getAction())
                && !isProgramStarted()) {
            // Don't start application, just update initial screen state
            SmokeSemaforWidgetProvider.updateAppWidget(this, NotStarted);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (SmokeSemaforeUpdateService.INTENT_ACTION_START.equals(intent.getAction())) {
            if (isProgramStarted()) {
                Log.d(LOG_TAG, "Request programm start, but we have already started. Ignore event");
            } else {
                // Only the first start request stores a time, so later requests cannot reset the
                // week count that getSmokeDurationMinutes measures from it.
                saveProgramTimeStart(timeStamp);
                Log.d(LOG_TAG, "Program is activated");
            }
        }

        SemaforeState currentState = SemaforeState.restoreFormPreference(PreferenceManager
                .getDefaultSharedPreferences(this));
        Log.v(LOG_TAG, "Loaded State " + currentState);
        boolean stateChanged = false;

        boolean shedullInAlarmManager = false;
        // After a boot the alarm set earlier no longer exists, so one is scheduled even when the
        // state did not change.
        if (INTENT_ACTION_BOOT_COMPLETE.equals(intent.getAction()) && isProgramStarted()) {
            shedullInAlarmManager = true;
        }

        // Update state
        if (currentState == null && isProgramStarted()) {
            currentState = getNextAllowed(getProgramTimeStart(),
                    getSmokeDurationMinutes(timeStamp));
            stateChanged = true;
        }

        // Detect next state
        if (currentState != null) {
            // Each step starts the next period at the previous end time, so after a long gap every
            // missed period is replayed until one ends after now. Complete ends at Long.MAX_VALUE,
            // which stops the loop.
            while (currentState.getEndTime() <= timeStamp) {
                // We need still get next state
                currentState = getNextState(currentState);
                stateChanged = true;
            }
        }

        // Schedule alarm state changes
        if ((stateChanged || shedullInAlarmManager) && currentState != null
                && currentState.getState() != Complete) {
            shedullInAllarmManager(currentState.getEndTime());
        }

        if (stateChanged) {
            // stateChanged is set only where currentState has just been given a new state, so it
            // is not null here.
            Log.d(LOG_TAG, "Current State: " + currentState.toString());
            saveState(currentState);
            updateNotification(currentState);
            Intent broadcast = new Intent();
            broadcast.setAction(INTENT_ACTION_STATE_CHANGED);
            // SmokeSemaforeWidgetActivity listens for this action and redraws while it is resumed.
            super.sendBroadcast(broadcast);
        }

        if (currentState != null) {
            // The widget is refreshed on every command, even when the state is unchanged.
            SmokeSemaforWidgetProvider.updateAppWidget(this, currentState.getState());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void updateNotification(SemaforeState state) {
        // Send notification only if it is allowed in settings
        if (state.getState() != NotStarted
                && StopSmokingApplication.getInstance().getPreferencesHelper()
                        .updateNotification()) {
            Intent notificationIntent = new Intent(this, SmokeSemaforeWidgetActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(
                    this);
            NotificationCompat.Builder builder = notificationCompatBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(getTextForState(state.getState()))
                    .setSmallIcon(getBitmapForState(state.getState()))
                    .setAutoCancel(true);
            Notification notification = builder.getNotification();
            // A fixed id makes each new notification replace the previous one.
            nm.notify(NOTIFICATION_ID, notification);
        }
    }

    private String getTextForState(State state) {
        // updateNotification never passes NotStarted, so only the three cases with text are
        // reached from there.
        int textId = 0;
        switch (state) {
        case Forbidden:
            textId = R.string.smoke_not_allowed;
            break;
        case Allowed:
            textId = R.string.smoke_allowed;
            break;
        case Complete:
            textId = R.string.smoke_free;
            break;
        default:
            break;
        }
        return getString(textId);
    }

    private int getBitmapForState(State state) {
        switch (state) {
        case Forbidden:
        // Complete reuses the not-allowed icon.
        case Complete:
            return R.drawable.notification_bar_not_allow_ico;
        case Allowed:
            return R.drawable.notification_bar_allow_ico;
        }
        return 0;
    }

    private void shedullInAllarmManager(long timeStamp) {
        Log.d(LOG_TAG, "Shedull in alaram manager: " + TimeUtils.formatTime(timeStamp));
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Alarm intents share component, action and request code 0, so the new pending intent
        // takes over from the one set before instead of adding a second alarm.
        alarmMgr.set(AlarmManager.RTC, timeStamp, getAlarmPendingIntent(INTENT_ACTION_TIME_EXPIRED));
    }

    private PendingIntent getAlarmPendingIntent(String action) {
        Intent intent = new Intent(this, SmokeSemaforeUpdateService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void saveProgramTimeStart(long timeStamp) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the start time is already stored when onStartCommand
        // reads it again a few steps later.
        pref.edit().putLong(PREF_TIME_STAMP, timeStamp).commit();
    }

    public static long getProgramTimeStart(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(PREF_TIME_STAMP, NO_TIME_STAMP);
    }

    private long getProgramTimeStart() {
        return getProgramTimeStart(this);
    }

    private boolean isProgramStarted() {
        return getProgramTimeStart() != NO_TIME_STAMP;
    }

    /**
     * The duration is taken at the end of the current period, so a week boundary applies to the
     * period that starts after it. A duration of 0 ends the program.
     */
    private SemaforeState getNextState(SemaforeState current) {
        int smokeDurationMinutes = getSmokeDurationMinutes(current.getEndTime());
        if (smokeDurationMinutes == 0) {
            // Program has been comleted
            return new SemaforeState(Complete, current.getEndTime(), Long.MAX_VALUE);
        } else if (current.getState() == Allowed) {
            // Smoke is alloed, calculate next state
            return getNextForbidded(current.getEndTime(), smokeDurationMinutes);
        } else {
            return getNextAllowed(current.getEndTime(), smokeDurationMinutes);
        }
    }

    private int getSmokeDurationMinutes(long currentTime) {
        long startTime = getProgramTimeStart();
        // Only the day part of the span from program start is used; when no start is stored it is
        // measured from NO_TIME_STAMP.
        int[] duration = TimeUtils.getDuration(startTime, currentTime);
        int week = duration[TimeUtils.DAY] / TimeUtils.DAYS_IN_WEEK;
        // Integer division gives whole weeks, and each week removes 5 minutes. For example
        // 20 days give week 2 and 55 - 10 = 45 minutes. Week 11 gives 0, which
        // getNextState turns into Complete.
        int smokeDuration = MAX_SMOKE_DURATION_MUNTES - week
                * SMOKE_DURAION_PER_WEEK_DECREASE_MINUTES;
        // Past week 11 the result would be negative, e.g. week 12 gives 55 - 60 = -5, so it is
        // clamped to 0.
        if (smokeDuration < 0) {
            smokeDuration = 0;
        }
        Log.d(LOG_TAG, "Week is  " + week + "Smoke Duration is " + smokeDuration);
        return smokeDuration;
    }

    /**
     * The period ends at the sooner of start plus the allowed minutes or one second before the
     * hour mark from TimeUtils.roundToNearestHour. If that mark is 11:00, a 45-minute period
     * starting at 10:20 ends at 10:59:59 instead of 11:05.
     */
    private SemaforeState getNextAllowed(long currentTime, int smokeDurationMinutes) {
        long nextHourTime = TimeUtils.roundToNearestHour(currentTime, 0);
        return new SemaforeState(Allowed, currentTime, Math.min(currentTime
                + (smokeDurationMinutes * TimeUtils.MILLISECS_PER_MINUTE), nextHourTime - TimeUtils.MILLISECS_PER_SEC));
    }

    /**
     * The period ends at the hour mark plus a random 0 to (59 - duration) minutes, e.g. 0 to 14
     * minutes when 45 minutes are allowed. getNextState only calls this with a duration of 5 to
     * 55, so the bound passed to nextInt is always positive.
     */
    private SemaforeState getNextForbidded(long currentTime, int smokeDurationMinutes) {
        long nextHourTime = TimeUtils.roundToNearestHour(currentTime, 0);
        Random random = new Random();
        int randomTimeShift = random.nextInt(60 - smokeDurationMinutes);
        long endTime = nextHourTime + randomTimeShift * TimeUtils.MILLISECS_PER_MINUTE;
        return new SemaforeState(Forbidden, currentTime, endTime);
    }

    private void saveState(SemaforeState state) {
        state.saveToPrefence(PreferenceManager.getDefaultSharedPreferences(this));
    }
}
