/*
 * Thin wrappers over android.util.Log. Only debug goes through isLoggingEnabled, which returns
 * true, so all three levels always log.
 */
package com.galratec.sandbox.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Logger2 {
    private static Map cache = new HashMap();

    private static boolean isLoggingEnabled() {
        return true;
    }

    public static void debug(String tag, String value) {
        if (isLoggingEnabled()) {
            Log.d(tag, value);
        }
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    public static void info(String tag, String logMessage) {
        Log.i(tag, logMessage);
    }
}
