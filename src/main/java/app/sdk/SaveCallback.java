/*
 * Callback with one argument-free method, run after a change worth saving.
 */
package app.sdk;

/**
 * Called when saved data has changed and should be written out.
 */
public interface SaveCallback {
    void onSaved();
}
