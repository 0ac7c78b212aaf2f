/*
 * Reports whether an identity is valid and returns its string id.
 */
package app.sdk;

public interface Identity {
    boolean isValid();
    String getId();
}
