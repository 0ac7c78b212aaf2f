/*
 * Tracks an end time, given in seconds and stored in milliseconds, against the current clock, and
 * reports whether fewer than thresholdMinutes remain.
 */
package app.banners;

import com.badlogic.gdx.utils.TimeUtils;

public class Expiry {

    private final long endMillis;
    public int thresholdMinutes;

    public Expiry (long seconds, int thresholdMinutes) {
        endMillis = seconds * 1000;
        this.thresholdMinutes = thresholdMinutes;
    }

    public long getEndMillis() {
        return endMillis;
    }

    /**
     * @return remaining minutes, or -1 if not active anymore.
     */
    public int minutesLeft() {
        // Floors the remaining milliseconds to whole minutes: 150000 ms left gives 2.
        return isActive() ? (int) (Math.floor(remainingMillis() / (1000f * 60))) : -1;
    }

    public boolean isExpiringSoon() {
        return isActive() && minutesLeft() < Expiry.this.thresholdMinutes;
    }

    public boolean isActive() {
        return endMillis > TimeUtils.millis();
    }

    protected long remainingMillis() {
        return endMillis - TimeUtils.millis();
    }

}
