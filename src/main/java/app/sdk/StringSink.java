/*
 * Write target that accepts a single String.
 */
package app.sdk;

public interface StringSink {
    void write(String text);
}
