/*
 * Reschedules the alarms through AlarmScheduler for every broadcast it receives, without looking
 * at the intent.
 */
package com.galratec.sandbox.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import scheduling.AlarmScheduler;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmScheduler().schedule(context);
    }
}
