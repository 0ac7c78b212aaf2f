/*
 * Compares the whole seconds left on a slot's expiry with the last value it reported and keeps
 * that value between calls. restart() forgets it.
 */
package app.maps;

import com.badlogic.gdx.utils.TimeUtils;

import app.banners.BannerSlot;

/**
 * Ticks once a second for the time left on a banner slot's expiry, so the views polling it every
 * frame redraw their clocks only when the shown time can change.
 */
public class CountdownTimer {
    private final BannerSlot slot;
    private long lastSeconds = Long.MIN_VALUE;

    public CountdownTimer(BannerSlot slot) {
        this.slot = slot;
    }

    /**
     * True on the first call, and then whenever the whole seconds left have changed.
     */
    public boolean shouldUpdate() {
        // floorDiv rounds toward minus infinity, so the value keeps changing after expiry: 1500 ms
        // left gives 1, and -500 ms gives -1 rather than 0.
        long seconds = Math.floorDiv(slot.getExpiry().getEndMillis() - TimeUtils.millis(), 1000L);
        if (seconds != lastSeconds) {
            lastSeconds = seconds;
            return true;
        }
        return false;
    }

    /**
     * The next shouldUpdate() returns true.
     */
    public void restart() {
        lastSeconds = Long.MIN_VALUE;
    }
}
