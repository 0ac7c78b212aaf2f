/*
 * Stores one boolean flag in a private SharedPreferences file and reads it back. The flag reads
 * false until it is first written.
 */
package com.galratec.sandbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether this device has been logged in to the wall, so an offline start can still
 * show what was loaded before.
 */
public abstract class LoginPreferences {
    private static final String PREFS = "com.galratec.sandbox_LOGIN";
    private static final String LOGGED_IN = "LOGGED_IN";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLogged(Context context) {
        return getPrefs(context).getBoolean(LOGGED_IN, false);
    }

    public static void setLoggedIn(Context context, Boolean loggedIn) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later isLogged sees the new value straight away.
        getPrefs(context).edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }
}
