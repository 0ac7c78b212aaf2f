/*
 * Keeps three preference values per map name: when the map was first opened (in epoch seconds),
 * the extra seconds granted so far, and a day count. computeExpiry turns these into a close time.
 * Every write flushes at once.
 */
package app.maps;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.Utils.Clock;

import app.module.MapSettings;

public class MapCloseTracker {

    private final String keyPrefix = "map_close";
    private final Preferences prefs;
    private final MapSettings settings;
    private final Clock clock;

    public MapCloseTracker(Preferences prefs, MapSettings settings, Clock clock) {
        this.prefs = prefs;
        this.settings = settings;
        this.clock = clock;
    }

    private String addTimeKey(String mapName) { return String.format("%s_%s_add_time", keyPrefix, mapName); }

    private String daysKey(String mapName) { return String.format("%s_%s_days", keyPrefix, mapName); }

    private String openAtKey(String mapName) { return String.format("%s_%s_open_at", keyPrefix, mapName); }

    private long getOpenAt(String mapName) {
        return prefs.getLong(openAtKey(mapName));
    }

    public void accumulateTime(String mapName) {
        long currentAccumulated = prefs.getLong(addTimeKey(mapName));
        prefs.putLong(addTimeKey(mapName), currentAccumulated + settings.getEventAddSeconds());
        // Zero means unset, so the day count is taken from settings only on the first grant, and
        // later setting changes do not move it.
        if (prefs.getInteger(daysKey(mapName)) == 0) {
            prefs.putInteger(daysKey(mapName), settings.getCloseAfter());
        }
        prefs.flush();
    }

    public void markOpened(String mapName) {
        prefs.putLong(openAtKey(mapName), clock.getEpochSeconds());
        prefs.flush();
    }

    public long computeExpiry(String mapName) {
        long openAt = getOpenAt(mapName);
        // A map that was never opened returns 0 instead of a time.
        if (openAt == 0L) return 0L;

        long addTimeAccumulated = prefs.getLong(addTimeKey(mapName));
        long daysToExpire = addTimeAccumulated != 0 ? prefs.getInteger(daysKey(mapName)) : settings.getCloseAfter();
        // Opened at 1000 with 3 days and 600 granted seconds gives 1000 + 259200 + 600 = 260800;
        // with no grants, the current settings' day count applies.
        long expiresAtSeconds = 24 * 60 * 60 * daysToExpire + addTimeAccumulated;
        return openAt + expiresAtSeconds;
    }

    public void markOpenedIfNew(String mapName) {
        if (getOpenAt(mapName) == 0L) {
            markOpened(mapName);
        }
    }
}
