/*
 * Single-method callback that delivers one boolean result to its receiver.
 */
package app.sdk;

public interface BoolCallback {
    void onResult(boolean value);
}
