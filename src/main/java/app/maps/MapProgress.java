/*
 * Persists per-task map progress in preferences under keys prefixed with "map". It keeps finished,
 * bought and close-event flags, a counter, a maximum, a finish count and ad views, plus a type and
 * an availability deadline for each task-and-name pair. Close timing is delegated to
 * MapCloseTracker, and type-1 pictures are recorded through MapFlagStore. Public writers flush at
 * once; the private helpers setAvailableUntil and incrementCount do not, and rely on the flush at
 * the end of setType. Missing keys read back as 0 or false.
 */
package app.maps;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.Utils.Clock;

import app.module.MapSettings;

import preferences.SettingsLoader;

public class MapProgress {

    private final String prefix = "map";
    private final Preferences prefs;
    private final MapSettings settings;
    private final Clock clock;
    private final MapCloseTracker mapCloseTracker;
    private final MapFlagStore flagStore;

    public MapProgress(Preferences prefs, MapSettings settings, Clock clock, MapCloseTracker mapCloseTracker, MapFlagStore flagStore) {
        this.prefs = prefs;
        this.settings = settings;
        this.clock = clock;
        this.mapCloseTracker = mapCloseTracker;
        this.flagStore = flagStore;
    }

    /**
     * For task xmas and name 01 this gives map_xmas_01_av.
     */
    private String avKey(String taskName, String name) { return String.format("%s_%s_%s_av", prefix, taskName, name); }

    private String countKey(String name) { return String.format("%s_%s_count", prefix, name); }

    private String maxKey(String name) { return String.format("%s_%s_max", prefix, name); }

    private String finishKey(String name) { return String.format("%s_%s_finish", prefix, name); }

    private String buyKey(String name) { return String.format("%s_%s_buy", prefix, name); }

    private String closeEventKey(String name) { return String.format("%s_%s_close_event", prefix, name); }

    public void markFinished(String taskName) {
        prefs.putBoolean(finishKey(taskName), true);
        prefs.flush();
    }

    private void setAvailableUntil(String taskName, String name) {
        // The long cast makes the multiplication 64-bit, so large minute settings do not overflow
        // int; 30 minutes gives now plus 1,800,000 ms.
        final long availableUntilMillis = clock.getTimeMillis() +
                ((long) settings.getDelayMinutes()) * 60 * 1000;
        prefs.putLong(avKey(taskName, name), availableUntilMillis);
    }

    public void markCloseEvent(String taskName) {
        prefs.putBoolean(closeEventKey(taskName), true);
        prefs.flush();
    }

    private String adWatchedKey(String name) { return String.format("%s_%s_ad_watched", prefix, name); }

    public int getAdWatchedCount(String name) {
        return prefs.getInteger(adWatchedKey(name), 0);
    }

    public void setFinishCount(String taskName, int value) {
        prefs.putInteger(finishCountKey(taskName), value);
        prefs.flush();
    }

    public void setMax(String taskName, int value) {
        prefs.putInteger(maxKey(taskName), value);
        prefs.flush();
    }

    public void recordAdWatched(String name) {
        // Stamps the open time only on the first call; the ad-watched counter is left to
        // incrementAdWatched.
        mapCloseTracker.markOpenedIfNew(name);
    }

    private void incrementCount(String taskName) {
        prefs.putInteger(countKey(taskName), getCount(taskName) + 1);
    }

    private String typeKey(String taskName, String name) { return String.format("%s_%s_%s_type", prefix, taskName, name); }

    private void markFlag(String taskName, String name) {
        flagStore.markFlag(taskName, name);
    }

    public Countdown getAvailability(String taskName, String name) {
        long millis = prefs.getLong(avKey(taskName, name));
        // Zero means no deadline is stored. It is returned as null, so MapItem treats the item as
        // having no countdown.
        if (millis != 0) return new Countdown(millis);
        else return null;
    }

    public long getCloseTime(String name) {
        return mapCloseTracker.computeExpiry(name);
    }

    public int getFinishCount(String name) {
        return prefs.getInteger(finishCountKey(name));
    }

    private String finishCountKey(String name) { return String.format("%s_%s_finish_count", prefix, name); }

    public int getMax(String taskName) {
        return prefs.getInteger(maxKey(taskName));
    }

    public int getType(String taskName, String name) {
        return prefs.getInteger(typeKey(taskName, name));
    }

    public int getCount(String taskName) {
        return prefs.getInteger(countKey(taskName));
    }

    public void incrementAdWatched(String name) {
        prefs.putInteger(adWatchedKey(name), getAdWatchedCount(name) + 1);
        prefs.flush();
    }

    public boolean hasCloseEvent(String name) {
        return prefs.getBoolean(closeEventKey(name));
    }

    public boolean hasBought(String taskName) {
        return prefs.getBoolean(buyKey(taskName));
    }

    public boolean hasFinished(String taskName) {
        return prefs.getBoolean(finishKey(taskName));
    }

    public void markOpened(String name) {
        mapCloseTracker.markOpened(name);
    }

    public void accumulateTime(String name) {
        mapCloseTracker.accumulateTime(name);
    }

    public void clearAvailability(String taskName, String name) {
        prefs.remove(avKey(taskName, name));
        prefs.remove(typeKey(taskName, name));
        // The count drops by one on each call, whatever type was stored.
        prefs.putInteger(countKey(taskName), getCount(taskName) - 1);
        prefs.flush();
    }

    public void markBought(String taskName) {
        prefs.putBoolean(buyKey(taskName), true);
        prefs.flush();
    }

    public void setType(String taskName, String name, int type) {
        // The -1 default makes the first write of any type, even 0, count as a change. Repeating
        // the same type does nothing, so counting and flagging happen once per change.
        int current = prefs.getInteger(typeKey(taskName, name), -1);
        if (current != type) {
            prefs.putInteger(typeKey(taskName, name), type);
            switch (type) {
                // Type 1 bumps the task counter and records the flag, so going from 1 to 3 and
                // back to 1 bumps it twice.
                case 1:
                    incrementCount(taskName);
                    markFlag(taskName, name);
                    break;
                // Type 3 starts the delay window; any other type is only stored.
                case 3:
                    setAvailableUntil(taskName, name);
                    break;
            }
            prefs.flush();
        }
    }

    public void grantXmasIfNeeded() {
        // This id is the one MapItemFactory builds for xmas and 01_01.png, so selecting that
        // picture marks the xmas task finished. The hasFinished test avoids a repeated write and
        // flush.
        if (SettingsLoader.loadPlain(prefs, "img_Android@data@com.galratec.sandbox@map@xmas@01_01.png").isSelected()
                && !hasFinished("xmas")) {
            markFinished("xmas");
        }
    }
}
