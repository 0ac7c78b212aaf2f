/*
 * The game calls this to report its active state and to ask about connectivity.
 */
package app.sdk;

/**
 * What the game asks of the Android activity it runs in: whether it is active and online.
 */
public interface ActivityListener {
    void setActive(boolean active);

    boolean isConnected();
}
