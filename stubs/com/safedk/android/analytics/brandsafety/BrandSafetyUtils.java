// Stand-in for the SafeDK SDK (BrandSafetyUtils): logs the activity starts it is told of.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public final class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.v("SafeDK", "activity start from " + sdkPackage + ": " + intent);
    }
}
