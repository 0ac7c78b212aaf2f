// Stand-in for the SafeDK SDK (utils.Logger): logs the calls SafeDK's instrumentation reports.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static int d(String message) {
        return Log.d("SafeDK", message);
    }
}
