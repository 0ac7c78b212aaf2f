/*
 * Write target that accepts either a String or a raw byte array.
 */
package app.sdk;

public interface ByteSink {
    void writeText(String data);

    void writeBytes(byte[] data);
}
