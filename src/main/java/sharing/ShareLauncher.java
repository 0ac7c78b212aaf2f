package sharing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galratec.sandbox.notifications.AlarmReceiver;
import com.galratec.sandbox.notifications.BootReceiver;
import com.galratec.sandbox.notifications.DailyNotificationReceiver;

/**
 * Sets up the reminders: a daily alarm for AlarmReceiver (the "come back" notification) and one
 * for DailyNotificationReceiver (the daily quest). register also turns on BootReceiver, which
 * sets the alarms again after a reboot.
 */
public class ShareLauncher {

    private static final long DAY = AlarmManager.INTERVAL_DAY;

    public void register(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        alarmManager.setInexactRepeating(AlarmManager.RTC, now + DAY, DAY, pending(context, AlarmReceiver.class, 0));
        alarmManager.setInexactRepeating(AlarmManager.RTC, now + DAY / 2, DAY, pending(context, DailyNotificationReceiver.class, 1));
    }

    private static PendingIntent pending(Context context, Class<?> receiver, int requestCode) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
