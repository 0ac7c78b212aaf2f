/*
 * Callback that receives a single float value.
 */
package app.sdk;

public interface FloatCallback {
    void onValue(float v);
}
