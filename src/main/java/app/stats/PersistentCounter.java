/*
 * Keeps a long counter in memory and stores it in libGDX Preferences under statistics_ plus its
 * key. The count stays zero until load is called. save only puts the value and leaves flushing to
 * the caller, as Statistics.flushAll does.
 */
package app.stats;

import com.badlogic.gdx.Preferences;

public class PersistentCounter implements Saveable {
    private final String prefKey;
    private final Preferences prefs;
    private final String displayName;
    private long count;

    public PersistentCounter(Preferences prefs, String key, String text) {
        prefKey = key;
        this.prefs = prefs;
        this.displayName = text;
    }

    @Override
    public void save() {
        prefs.putLong("statistics_" + prefKey, this.count);
    }

    public void add(int cnt) {
        // A negative cnt lowers the count.
        count = Math.min(cnt + count, Long.MAX_VALUE);
    }

    public long getCount() {
        return count;
    }

    public void increment() {
        // Stops at Long.MAX_VALUE instead of wrapping to a negative value.
        if (count < Long.MAX_VALUE)
            count++;
    }

    /**
     * Changes only the in-memory value, which is stored at the next save.
     */
    public void setCount(long cnt) {
        count = cnt;
    }

    @Override
    public void load() {
        // A key never saved reads as 0.
        count = prefs.getLong("statistics_" + prefKey, 0);
    }
}
