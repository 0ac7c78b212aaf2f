/*
 * Reports whether the active network advertises internet capability. Returns false when there is
 * no active network or no capabilities. The capability alone does not prove the internet is
 * reachable.
 */
package com.galratec.sandbox.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract class NetworkUtils {
    public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network actNw = cm.getActiveNetwork();
        if (actNw != null) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(actNw);
            return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            return false;
        }
    }

}
