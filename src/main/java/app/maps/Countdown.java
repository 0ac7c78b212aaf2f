/*
 * Holds an absolute deadline in TimeUtils milliseconds; it counts as expired only strictly after
 * that instant, and the remaining time turns negative afterwards.
 */
package app.maps;

import com.badlogic.gdx.utils.TimeUtils;

public class Countdown {

    private final long expiresAt;

    public Countdown(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean isExpired() {
        return TimeUtils.millis() > expiresAt;
    }

    public long getRemainingMillis() {
        return expiresAt - TimeUtils.millis();
    }
}
