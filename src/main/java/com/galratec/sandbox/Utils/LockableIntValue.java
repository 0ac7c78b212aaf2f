/*
 * Holds an int that tells its Observers the new value on each change; values set are clamped to
 * zero or above, and setLocked(true) makes setValue log an error and drop the write.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;

import java.util.Observable;

/**
 * Observable integer container that can optionally lock its value.
 */
public abstract class LockableIntValue extends Observable {

    private int value;
    private boolean locked;

    public LockableIntValue(int initialValue) {
        super();
        this.value = initialValue;
    }

    public LockableIntValue() {
    }

    public int getValue() {
        return this.value;
    }

    protected void notifyChanged() {
        setChanged();
        // setChanged must come first, or notifyObservers skips the observers.
        notifyObservers(value);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setValue(int newValue) {
        if (locked) {
            Gdx.app.error("IntObservable", "Cannot change locked value!");
            return;
        }
        // The check uses the unclamped value: with value 0, setValue(-5) passes, stores 0 and
        // still notifies.
        if (newValue != value) {
            value = Math.max(newValue, 0);
            notifyChanged();
        }
    }
}
