/*
 * Adapts an Android Activity to the ActivityListener interface: it stores an active flag supplied
 * by callers and answers connectivity queries by asking NetworkUtils about that activity.
 */
package app.attrs;

import android.app.Activity;

import com.galratec.sandbox.utils.NetworkUtils;

import app.sdk.ActivityListener;

public class ActivityHolder implements ActivityListener {

    private final Activity activity;

    private boolean active;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isConnected() {
        return NetworkUtils.isOnline(activity);
    }

}
