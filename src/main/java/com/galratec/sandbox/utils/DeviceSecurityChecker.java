/*
 * A static check that looks for an su binary at a fixed list of file paths. It reports the device
 * as unsafe if any of them exists.
 */
package com.galratec.sandbox.utils;

import android.app.Activity;

import java.io.File;

/**
 * Tells whether the device is rooted, in which case the wall screens stay empty.
 */
public abstract class DeviceSecurityChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su"
    };

    /**
     * True when an "su" binary lies in one of the usual system folders.
     */
    public static boolean isDeviceUnsafe(Activity activity) {
        // Stops at the first path that exists. If none is found, it returns false.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
