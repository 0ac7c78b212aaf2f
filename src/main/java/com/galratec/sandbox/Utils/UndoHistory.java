/*
 * Bounded last-in-first-out stack of at most 30 entries that notifies Observers after each push
 * and after each pop that removes something.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.utils.Array;

import java.util.Observable;

public class UndoHistory extends Observable {

    private Array entries;
    private int capacity;

    public UndoHistory() {
        super();
        this.capacity = 30;
        this.entries = new Array();
    }

    public void push(Object entry) {
        this.entries.add(entry);
        // Trims from the front, so pushing a 31st entry drops the oldest one.
        while (entries.size > capacity) {
            entries.removeIndex(0);
        }
        setChanged();
        notifyObservers();
    }

    public Object pop() {
        Object value = null;
        if (entries.size > 0) {
            value = entries.removeIndex(entries.size - 1);
            setChanged();
            notifyObservers();
        }
        // Returns null when empty, and then no observers are notified.
        return value;
    }

    public int size() {
        return entries.size;
    }

}
