/*
 * Passes any broadcast it receives on to the update service, tagged with the boot-complete action;
 * nothing from the incoming intent is read.
 */
package com.jalrovex.stopsmoking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resend = new Intent(context, SmokeSemaforeUpdateService.class);
        resend.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_BOOT_COMPLETE);
        context.startService(resend);

    }
}
