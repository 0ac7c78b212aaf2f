/*
 * Holds distinct integer item ids behind a lock on the set itself and tells a change listener when
 * add inserts a new id. addAll merges ids without notifying the listener, and copy returns a
 * separate snapshot that can be iterated outside the lock.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;

import app.zenvadex.SaveDataItem;
import app.sdk.ChangeListener2;

public class UniqueItemSet {
    public static final String TAG = SaveDataItem.class.getSimpleName();
    final HashSet items = new HashSet();
    ChangeListener2 listener;

    public UniqueItemSet(ChangeListener2 listener) {
        this.listener = listener;
    }

    public boolean contains(int itemId) {
        synchronized (items){
            return items.contains(itemId);
        }
    }

    public HashSet copy() {
        synchronized (items){
            return new HashSet(items);
        }
    }

    public boolean add(Integer itemId) {
        Gdx.app.log(TAG, "Add item " + itemId);
        boolean changed;
        synchronized (items){
            if (!items.contains(itemId)) {
                items.add(itemId);
                changed = true;
            } else {
                changed = false;
            }
        }
        // The listener runs after the lock is released and only when the id was new; a duplicate
        // returns false without a callback.
        if (changed){
            this.listener.onChanged();
        }
        return changed;
    }

    public int size(){
        return items.size();
    }

    public void addAll(HashSet otherItems) {
        synchronized (items){
            items.addAll(otherItems);
        }

    }
}
