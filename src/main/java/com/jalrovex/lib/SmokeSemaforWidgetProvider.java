/*
 * Keeps the home-screen widgets showing the current smoking state. On a system update request it
 * reads the state from the training program and redraws, and the update service can also call
 * updateAppWidget directly. Widgets of each provider class in WidgetIconMap share one click target
 * that opens the app, and each class gets its own icon for the state.
 */
package com.jalrovex.lib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.algorithm.StopSmokingTrainingProgram;

import java.util.Map;

public class SmokeSemaforWidgetProvider extends AppWidgetProvider {

    private static final String LOG_TAG = SmokeSemaforWidgetProvider.class.getSimpleName();

    /**
     * Keys are the widget provider classes; redrawing and the active-widget check look only at
     * classes listed here.
     */
    private static Map<Class<?>,Map<SemaforeState.State,Integer>> icons = new WidgetIconMap();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int [] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        StopSmokingTrainingProgram program = StopSmokingApplication.from(context).getTrainingProgram();
        SemaforeState state = program.getAndUpdateState();

        updateAppWidget(context, state.getState());

    }

    static void updateAppWidget(Context context, SemaforeState.State state){

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.smoke_semafore_layout);

        Intent intent = new Intent(context, SmokeSemaforeWidgetActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code and
        // intent, so the click target is rebuilt on each redraw.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_btn,pendingIntent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // One RemoteViews is reused. The image is reset for each class just before it is pushed,
        // so each family keeps its own drawable, and classes with no placed widgets are skipped.
        for(Class<?> providerClass :icons.keySet()){
            ComponentName watchWidget = new ComponentName(context,providerClass);
            if(widgetManager.getAppWidgetIds(watchWidget).length > 0){
                // The state must be a key in that class's map, or the lookup returns null and
                // unboxing it to int fails.
                remoteViews.setImageViewResource(R.id.widget_btn,icons.get(providerClass).get(state));
                widgetManager.updateAppWidget(watchWidget,remoteViews);
            }
        }

    }

    /**
     * Check if there is at least one active widget of any type on device
     * @param context - application context
     * @return - true if there is at least one active widget on device, false otherwise.
     */
    public static boolean hasActiveWidgets(Context context){
        // Stops at the first listed class that has a placed widget.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        for(Class<?> providerClass :icons.keySet()){
            ComponentName watchWidget = new ComponentName(context,providerClass);
            if(widgetManager.getAppWidgetIds(watchWidget).length > 0)
                return true;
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
        Log.d(LOG_TAG, " <<On Deleted>> method called widget count "+appWidgetIds.length);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, " <<On Enabled>> method called");
    }



}
