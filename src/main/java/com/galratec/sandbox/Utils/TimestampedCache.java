/*
 * Keeps Timestamped values by key and accepts a value only when the key is new or the value's
 * timestamp is strictly later. put notifies the listener after releasing the lock, and only when
 * it stored something; putAll merges silently.
 */
package com.galratec.sandbox.Utils;

import app.zenvadex.SaveDataItem;
import app.sdk.ChangeListener2;
import app.sdk.Timestamped;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class TimestampedCache {
    public static final String TAG = SaveDataItem.class.getSimpleName();
    final HashMap entries = new HashMap<String, Timestamped>();
    ChangeListener2 listener;

    public TimestampedCache(ChangeListener2 listener) {
        this.listener = listener;
    }

    public boolean put(String key, Timestamped value) {
        Gdx.app.log(TAG, "Add item " + key);
        boolean changed = false;
        synchronized (entries) {
            if (isNewer(key, value)) {
                entries.put(key, value);
                changed = true;
            }
        }
        // Called outside the synchronized block, so the listener runs without holding the map
        // lock.
        if (changed) notifyListener();

        return changed;
    }

    public void putAll(HashMap cacheEntries) {
        synchronized (entries) {
            for (Object entryObj : cacheEntries.entrySet()) {
                Map.Entry<String, Timestamped> entry = (Map.Entry) entryObj;
                // No listener call here, even if entries change.
                if (isNewer(entry.getKey(), entry.getValue())) {
                    entries.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Ties count as not newer: with 500 stored, an incoming 500 is rejected and put returns false.
     */
    public boolean isNewer(String key, Timestamped value) {
        if (!entries.containsKey(key)) return true;
        return value.getTimestamp() > ((Timestamped) entries.get(key)).getTimestamp();
    }

    public void clear(){
        entries.clear();
    }

    public HashMap snapshot() {
        synchronized (entries) {
            return new HashMap(entries);
        }
    }

    void notifyListener() {
        if (listener != null) listener.onChanged();
    }

    public int size() {
        return entries.size();
    }
}
