/*
 * Shows the current smoking state as a status-bar notification when the user has enabled that
 * option and the program has started. The state picks the title text, small icon and accent color,
 * and Complete reuses the forbidden icon and color. Every post uses the update service's
 * NOTIFICATION_ID, so each update replaces the previous notification rather than adding one.
 */
package com.jalrovex.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalrovex.lib.algorithm.SemaforeState;

public class NotificationHelper {

    public static final String channelId = "stopsmoking_channel_id";
    public static final CharSequence channelName = "StopSmoking Channel";

    /**
     * A channel is needed only on Android O and later, where notifications without one are not
     * shown. Calling this on every update is harmless, because creating a channel whose id already
     * exists does not add a second one.
     */
    public static void createNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

    }

    /**
     * Update notification icon on phone status bar. Notification is visible only if
     * appropriate config option has been set.
     * @param context - application context.
     * @param state - current smoking state.
     */
    public static void updateNotification(Context context,SemaforeState state){
        // Returning early for NotStarted also keeps the state helpers below from being reached
        // with a state they do not map.
        if(state.getState() == SemaforeState.State.NotStarted || !StopSmokingApplication.getInstance().getPreferencesHelper().updateNotification())return;

        createNotificationChannel(context);

        Intent intent = new Intent(context, SmokeSemaforeWidgetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The tap intent opens the app; swiping the notification away opens nothing.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null)return;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context,channelId);
        builder
                .setContentIntent(pendingIntent)
                .setContentTitle(getTextForState(context,state.getState()))
                .setSmallIcon(getBitmapForState(state.getState()))
                .setColor(getColorForState(context,state.getState()))
                .setAutoCancel(true);// hide the notification after its selected


        notificationManager.notify(SmokeSemaforeUpdateService.NOTIFICATION_ID,builder.build());
    }


    /**
     * Only Allowed, Forbidden and Complete are mapped, because the caller filters out NotStarted.
     */
    private static String getTextForState(Context context, SemaforeState.State state){
        int textResource = 0;
        switch (state){
            case Allowed:textResource = R.string.smoke_allowed;
                break;
            case Forbidden:textResource = R.string.smoke_not_allowed;
                break;
            case Complete:textResource = R.string.smoke_free;
                break;
        }
        return context.getString(textResource);
    }

    /**
     * Complete is the last case, so it needs no break.
     */
    private static int getBitmapForState(SemaforeState.State state){
        int icon = -1;
        switch (state){
            case Allowed:icon = R.drawable.notification_bar_allow_ico;
                break;
            case Forbidden:icon = R.drawable.notification_bar_not_allow_ico;
                break;
            case Complete: icon = R.drawable.notification_bar_not_allow_ico;
        }
        return icon;
    }

    /**
     * Complete shares the forbidden color, matching its icon.
     */
    private static int getColorForState(Context context, SemaforeState.State state){
        int resource = -1;
        switch (state){
            case Allowed:resource= R.color.color_allowed;
                break;
            case Forbidden:resource= R.color.color_forbidden;
                break;
            case Complete: resource= R.color.color_forbidden;
        }
        return context.getResources().getColor(resource);
    }
}
