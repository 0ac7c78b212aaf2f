package app.attrs;

import android.app.Activity;

import app.sdk.ActivityListener;

public class ActivityHolder implements ActivityListener {

    private final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

}
