/*
 * A generic single-method callback, usable as a lambda.
 */
package app.callback;

/**
 * Callback that delivers one profile, or null when it does not exist.
 */
public interface ProfileCallback<T> {
   void onProfile(T profile);
}
