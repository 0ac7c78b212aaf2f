/*
 * Object exposing a single long timestamp.
 */
package app.sdk;

public interface Timestamped {
    long getTimestamp();
}
