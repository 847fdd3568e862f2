/*
 * On device boot, asks the update service to refresh the widgets and re-arms the alarm for the end
 * of the current smoking window.
 */
package com.jalrovex.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrovex.lib.algorithm.SemaforeState;

public class BootReceiver extends BroadcastReceiver{

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"Boot Received");
        /*Schedulle widget alarm*/
        Intent serviceIntent = new Intent(context,SmokeSemaforeUpdateService.class);
        serviceIntent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_BOOT_COMPLETE);
        context.startService(serviceIntent);

        SemaforeState state =  StopSmokingApplication.getInstance().getTrainingProgram().getAndUpdateState();

        // Alarms do not survive a reboot, and only a running program, neither NotStarted nor
        // Complete, has a window end worth waking for.
        if(state.getState() != SemaforeState.State.Complete && state.getState() != SemaforeState.State.NotStarted)
            SmokeSemaforeUpdateService.schedulleInAlarmManager(context,state.getEndTime());

    }
}
