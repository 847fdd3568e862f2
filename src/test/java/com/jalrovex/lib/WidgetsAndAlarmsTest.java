/*
 * Checks what runs outside the main screen: the four home-screen widget providers, the status bar
 * notification, the alarm that closes each semaphore window and the boot receiver. A shadow routes
 * widget updates addressed to a provider onto each of its widget ids, so views can be read per
 * widget through the widgets field, while alarms exposes what is scheduled. Tests start the
 * program through the training program, then read back icons, the notification and alarms.
 */
package com.jalrovex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.provider.WidgetProviderMediumBlack;
import com.jalrovex.lib.provider.WidgetProviderMediumWhite;
import com.jalrovex.lib.provider.WidgetProviderSmallBlack;
import com.jalrovex.lib.provider.WidgetProviderSmallWhite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Config installs ProviderWideUpdates for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsAndAlarmsTest.ProviderWideUpdates.class)
public class WidgetsAndAlarmsTest {

    /** Robolectric's widget host leaves out updates by provider: apply them as a launcher does. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up each id bound to the provider and applies the views by id, so provider-wide
            // updates reach widgets made with createWidget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static final long MINUTE = 60 * 1000L;

    private final StopSmokingApplication app = StopSmokingApplication.getInstance();
    /**
     * Shadows of the application's widget and alarm managers.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private int icon(int widgetId) {
        ImageView button = widgets.getViewFor(widgetId).findViewById(R.id.widget_btn);
        // The icon is read back as the resource id the button's drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static String target(PendingIntent pendingIntent) {
        // The class of the component the pending intent would start.
        return shadowOf(pendingIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void eachWidgetShowsItsOwnIconForTheStateAndATapOpensTheApp() {
        // One widget per provider, all on the same layout.
        int smallBlack = widgets.createWidget(WidgetProviderSmallBlack.class, R.layout.smoke_semafore_layout);
        int smallWhite = widgets.createWidget(WidgetProviderSmallWhite.class, R.layout.smoke_semafore_layout);
        int mediumBlack = widgets.createWidget(WidgetProviderMediumBlack.class, R.layout.smoke_semafore_layout);
        int mediumWhite = widgets.createWidget(WidgetProviderMediumWhite.class, R.layout.smoke_semafore_layout);
        // Before the program starts, the small black widget shows its not-active icon.
        assertEquals(R.drawable.not_active_1x1_black, icon(smallBlack));

        // Starting the program updates every widget at once.
        app.getTrainingProgram().startProgram();

        // Size picks the 1x1 or 2x2 artwork, and the provider picks black or white.
        assertEquals(R.drawable.allow_smoke_1x1_black, icon(smallBlack));
        assertEquals(R.drawable.allow_smoke_1x1_white, icon(smallWhite));
        assertEquals(R.drawable.allow_smoke_2x2_black, icon(mediumBlack));
        assertEquals(R.drawable.allow_smoke_2x2_white, icon(mediumWhite));

        // A tap on a widget's button opens the main activity, checked here on the medium white
        // one.
        widgets.getViewFor(mediumWhite).findViewById(R.id.widget_btn).performClick();
        assertEquals(SmokeSemaforeWidgetActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotificationIsPostedOnlyWhenSettingsEnableIt() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.getTrainingProgram().startProgram();
        // With the notification setting off, starting posts nothing.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // With the setting on and an Allowed window that ended a minute ago, getAndUpdateState
        // moves the program on and posts the notification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("update.notification", true).commit();
        long now = System.currentTimeMillis();
        app.getPreferencesHelper().saveSemaphoreState(new SemaforeState(SemaforeState.State.Allowed, now - 2 * MINUTE, now - MINUTE));
        app.getTrainingProgram().getAndUpdateState();

        // The notification for the new Forbidden state carries the not-allowed title, icon and
        // color and opens the main activity.
        Notification notification = shadowOf(manager).getNotification(SmokeSemaforeUpdateService.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.smoke_not_allowed), shadowOf(notification).getContentTitle());
        assertEquals(R.drawable.notification_bar_not_allow_ico, notification.getSmallIcon().getResId());
        assertEquals(app.getResources().getColor(R.color.color_forbidden), notification.color);
        assertEquals(SmokeSemaforeWidgetActivity.class.getName(), target(notification.contentIntent));
        assertNull("swiping it away opens nothing", notification.deleteIntent);
    }

    @Test
    public void aStateChangeArmsTheAlarmAndTheAlarmsServiceCallMovesTheProgramOn() {
        int widget = widgets.createWidget(WidgetProviderSmallBlack.class, R.layout.smoke_semafore_layout);
        app.getTrainingProgram().startProgram();
        SemaforeState allowed = app.getPreferencesHelper().getSavedSemaphoreState();
        // Starting arms an alarm at the Allowed window's end, and its pending intent carries the
        // time-expired action.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(allowed.getEndTime(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SmokeSemaforeUpdateService.INTENT_ACTION_TIME_EXPIRED, fired.getAction());

        long now = System.currentTimeMillis();
        // An Allowed window that is already over is saved, then the fired intent is delivered to a
        // freshly created service as the alarm would deliver it.
        app.getPreferencesHelper().saveSemaphoreState(new SemaforeState(SemaforeState.State.Allowed, now - 2 * MINUTE, now - MINUTE));
        Robolectric.buildService(SmokeSemaforeUpdateService.class, fired).create().startCommand(0, 1);

        SemaforeState forbidden = app.getPreferencesHelper().getSavedSemaphoreState();
        // The service moves the program to Forbidden, arms the next alarm at that window's end and
        // updates the widget's icon.
        assertEquals(SemaforeState.State.Forbidden, forbidden.getState());
        assertEquals(forbidden.getEndTime(), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(R.drawable.not_allow_smoke_1x1_black, icon(widget));
    }

    @Test
    public void afterBootTheUpdateServiceStartsAndTheAlarmIsArmedAgain() {
        app.getTrainingProgram().startProgram();
        SemaforeState state = app.getPreferencesHelper().getSavedSemaphoreState();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.getNextScheduledAlarm().operation);
        // The cancel above empties the schedule, as a reboot does, so nothing is armed until the
        // receiver runs.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The boot receiver is called directly with the boot-completed intent.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent service = shadowOf(app).getNextStartedService();
        // The service is only recorded here, so the receiver itself armed the alarm again at the
        // saved window's end as RTC, a type that does not wake the device.
        assertEquals(SmokeSemaforeUpdateService.INTENT_ACTION_BOOT_COMPLETE, service.getAction());
        assertEquals(state.getEndTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().type);
    }
}
