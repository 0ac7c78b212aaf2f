/*
 * The two methods are independent entry points: register enables the BootReceiver component, and
 * schedule delegates to AlarmScheduler.
 */
package sharing;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galratec.sandbox.notifications.BootReceiver;

import scheduling.AlarmScheduler;

/**
 * Sets up the daily reminder: schedule sets the daily alarm for the daily-quest notification, and
 * register turns on BootReceiver, which sets the alarm again after a reboot.
 */
public class ShareLauncher {

    /**
     * DONT_KILL_APP keeps the running process alive while the component's state changes; the
     * enabled state persists across restarts.
     */
    public void register(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void schedule(Context context) {
        new AlarmScheduler().schedule(context);
    }
}
