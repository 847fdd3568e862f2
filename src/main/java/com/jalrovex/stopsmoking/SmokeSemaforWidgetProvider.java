/*
 * Widget provider that hands updates off to the update service and offers static helpers covering
 * every widget variant. onUpdate only starts the service with the widget-added action and builds
 * no views itself. updateAppWidget scans the shared icons map, skips provider classes with no
 * placed widgets, and pushes a RemoteViews whose button image matches the given state.
 * hasActiveWidgets uses the same scan to report whether any variant is on a home screen.
 */
package com.jalrovex.stopsmoking;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalrovex.stopsmoking.SemaforeState.State;

import java.util.Map;

public class SmokeSemaforWidgetProvider extends AppWidgetProvider {

    private final static String LOG_TAG = SmokeSemaforWidgetProvider.class.getSimpleName();
    // Widget provider class -> icon resource for each semaphore state
    private static Map<Class<?>, Map<State, Integer>> icons = new WidgetIcons();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent intent = new Intent(context, SmokeSemaforeUpdateService.class);
        intent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_WIDGET_ADDED);
        context.startService(intent);

    }

    static void updateAppWidget(Context context, State state) {
        // One RemoteViews is reused for all classes; each loop pass sets the image again before
        // pushing, so each variant gets its own icon.
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.smoke_semafore_layout);
        Intent intent = new Intent(context, SmokeSemaforeWidgetActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 and creates a
        // new one, so a tap opens the widget activity with this fresh intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        layout.setOnClickPendingIntent(R.id.widget_btn, pendingIntent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> cls : icons.keySet()) {
            ComponentName componentName = new ComponentName(context, cls);
            // Provider classes with no placed widgets are skipped, so only variants the user has
            // added get updated.
            if (appWidgetManager.getAppWidgetIds(componentName).length > 0) {
                // Example: for state Allowed and class WidgetProviderSmallWhite, this picks
                // allow_smoke_1x1_white.
                layout.setImageViewResource(R.id.widget_btn, icons.get(cls).get(state));
                // Updating by ComponentName refreshes every placed instance of that provider in
                // one call.
                appWidgetManager.updateAppWidget(componentName, layout);
            }
        }
    }

    public static boolean hasActiveWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> cls : icons.keySet()) {
            ComponentName componentName = new ComponentName(context, cls);
            // Returns on the first class with at least one widget; false means none of the
            // registered variants is placed.
            if (appWidgetManager.getAppWidgetIds(componentName).length > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(LOG_TAG, "On Disabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(LOG_TAG, " <<On Deleted>> method called widget count " + appWidgetIds.length);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, " <<On Enabled>> method called");
    }

}
