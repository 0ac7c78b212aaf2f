/*
 * Callback receiving a byte array, the type PlatformServices.loadSnapshot reports through.
 */
package app.sdk;

public interface BytesCallback {
    void onBytes(byte[] bytes);
}
