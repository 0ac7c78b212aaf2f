/*
 * Session data: ids, elapsed time, like and comment counters, time registration, reset, banner and
 * daily notification settings.
 */
package app.sdk;

public interface Session {
    long getFirstId();

    void reset();

    long getElapsed();

    int getCommentCount();

    String getId();

    int getLikeCount();

    void register(long time);

    int getGotCommentCount();

    void setBannerFromIs(boolean active);

    int getGotLikeCount();

    void setDailyNotifications(boolean enabled, int first, int second);
}
