// Stand-in for Google Analytics for Firebase (FirebaseAnalytics): logs and records events and user properties.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Nothing is sent anywhere; events are kept in memory (while collection is on) and logged. */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        String entry = params == null ? name : name + " " + describe(params);
        // Any event name is kept here, while the real SDK drops events whose names break its
        // rules, such as names longer than 40 characters.
        events.add(entry);
        Log.d(TAG, "event " + entry);
    }

    public synchronized void setUserProperty(String name, String value) {
        if (!collectionEnabled) return;
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
        Log.d(TAG, "user property " + name + "=" + value);
    }

    /** Records the screen as a screen_view event. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent("screen_view", params);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** The events logged so far, as "name {key=value, ...}". */
    public synchronized List<String> loggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized Map<String, String> userProperties() {
        return Collections.unmodifiableMap(new HashMap<>(userProperties));
    }

    private static String describe(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(b.keySet())) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(b.get(key));
        }
        return sb.append('}').toString();
    }
}
