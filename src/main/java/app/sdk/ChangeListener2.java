/*
 * Callback with one argument-free method; implementers look up for themselves what changed.
 */
package app.sdk;

/**
 * Told when a watched set or cache has changed.
 */
public interface ChangeListener2 {
    void onChanged();
}
