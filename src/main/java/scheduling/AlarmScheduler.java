/*
 * Registers a repeating RTC_WAKEUP alarm that sends a broadcast to DailyNotificationReceiver about
 * once a day, with the first one a day after the call.
 */
package scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galratec.sandbox.notifications.DailyNotificationReceiver;

/**
 * Schedules the daily notification: an inexact alarm once a day, first one day from now.
 */
public class AlarmScheduler {

    /**
     * Scheduling again replaces the earlier alarm, since the same PendingIntent is used.
     */
    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With no alarm service, nothing is scheduled and no error is raised.
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, DailyNotificationReceiver.class);
        // Request code 0 and an identical intent give the same PendingIntent on every call;
        // FLAG_IMMUTABLE stops other apps from changing its intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
