package app.sdk;

/**
 * Per-session counters and times; setWindow takes a flag and two ints.
 */
public interface Session {
    long getStartTime();

    void reset();

    long getElapsed();

    int getLevel();

    String getUserId();

    int getScore();

    void setStartTime(long time);

    int getCount();

    void setActive(boolean active);

    int getLives();

    void setWindow(boolean enabled, int first, int second);
}
