// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): the getters read back the defaults the code sets.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Values are kept as strings, as the service sends them. There is no server, so a fetch brings
 * nothing new and activation leaves the defaults in force.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        // The settings are only stored; nothing here reads them, so developer mode changes
        // nothing.
        settings = configSettings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        setConfigSettings(configSettings);
        return Tasks.forResult(null);
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            defaults.put(e.getKey(), v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v));
        }
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        setDefaults(values);
        return Tasks.forResult(null);
    }

    /** A value as the server would send it, over the defaults; only a test's own call sets one. */
    public synchronized void setServerValueForTest(String key, Object value) {
        defaults.put(key, String.valueOf(value));
    }

    /** fetch: there is no server to ask, so nothing new is fetched. */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so the defaults stay and nothing changed. */
    public boolean activateFetched() {
        return false;
    }

    /** activateFetched, as a task. */
    public Task<Boolean> activate() {
        return Tasks.forResult(activateFetched());
    }

    /** Listeners hear of keys the server changed; with no server, no update ever comes. */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
    }

    private synchronized String value(String key) {
        return defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && TRUE.matcher(v).matches();
    }

    public double getDouble(String key) {
        String v = value(key);
        if (v == null) return 0.0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        String v = value(key);
        if (v == null) return 0L;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String v = value(key);
        return v != null ? v : "";
    }
}
