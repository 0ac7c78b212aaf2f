/*
 * Reads wall-clock milliseconds from libGDX TimeUtils and derives whole epoch seconds and days by
 * integer division.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.utils.TimeUtils;

public class Clock {

    public long getEpochDays() {
        // 86400000 ms is one day, so 90000000 ms gives day 1.
        return getTimeMillis() / 86400000L;

    }

    public long getTimeMillis() {
        return TimeUtils.millis();
    }

    public long getEpochSeconds() {
        return getTimeMillis() / 1000;
    }

}
