/*
 * Holds a single boolean that getValue returns.
 */
package app.sdk;

public interface ValueHolder {
    boolean getValue();
}
