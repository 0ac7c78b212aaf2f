// Stand-in for the SafeDK SDK (DetectTouchUtils): logs the touches it is told of.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public final class DetectTouchUtils {
    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.v("SafeDK", "touch in " + sdkPackage + " at " + event.getX() + "," + event.getY());
        }
    }
}
