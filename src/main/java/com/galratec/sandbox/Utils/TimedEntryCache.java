/*
 * Holds SaveDataItems by key, keeping for each key the item with the latest lastModified. add and
 * addAll merge under a lock on the map through putIfNewer, and get, contains and snapshot read
 * under the same lock.
 */
package com.galratec.sandbox.Utils;

import app.zenvadex.SaveDataItem;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class TimedEntryCache {

    /**
     * Log tag taken from SaveDataItem's simple class name.
     */
    public static final String TAG = SaveDataItem.class.getSimpleName();
    final HashMap entries = new HashMap<String, SaveDataItem>();

    public TimedEntryCache() {
    }

    /**
     * Always returns true, whether the item was stored or dropped as older.
     */
    public boolean add(String key, SaveDataItem value) {
        synchronized (entries) {
            Gdx.app.log(TAG, "Add item " + key + " with time " + value.getLastModified());
            putIfNewer(key, value);
        }

        return true;
    }

    public void addAll(HashMap cacheEntries) {
        synchronized (entries) {
            for (Object entryObj : cacheEntries.entrySet()) {
                Map.Entry<String, SaveDataItem> entry = (Map.Entry) entryObj;
                putIfNewer(entry.getKey(), entry.getValue());
            }
        }
    }

     public boolean contains(String key) {
        synchronized (entries) {
            return entries.containsKey(key);
        }
    }

    public SaveDataItem get(String key) {
        synchronized (entries) {
            if (!entries.containsKey(key))
                return null;
            return (SaveDataItem) entries.get(key);
        }
    }

    /**
     * Returns a shallow copy, so callers can iterate without the lock while the items themselves
     * stay shared.
     */
    public HashMap snapshot() {
         synchronized (entries) {
            return new HashMap(entries);
        }
    }

    /**
     * Does no locking itself; callers hold the entries lock. Ties keep the stored item: with 100
     * stored, an incoming 100 is dropped and an incoming 101 replaces it.
     */
    protected void putIfNewer(String key, SaveDataItem value) {
        if (!entries.containsKey(key)) {
            entries.put(key, value);
            Gdx.app.debug("TEST:safeAdd", String.format("Add %s", key));
        } else if (((SaveDataItem)entries.get(key)).getLastModified() < value.getLastModified()){
            entries.put(key, value);
            Gdx.app.debug("TEST:safeAdd", String.format("Add %s lastModified: %d", key, value.getLastModified()));
        } else {
            Gdx.app.debug("TEST:safeAdd", String.format("Add %s ommit", key));
        }
    }

    public int size() {
         return entries.size();
    }
}
