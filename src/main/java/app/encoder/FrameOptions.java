/*
 * Stores a frame delay in milliseconds and converts it to the asked TimeUnit on read; a coarser
 * unit truncates, so 1500 ms reads as 1 second.
 */
package app.encoder;

import java.util.concurrent.TimeUnit;

/**
 * Per-frame settings for GifEncoder.addFrame.
 */
public class FrameOptions {
    private long delayMillis;

    public FrameOptions setDelay(long duration, TimeUnit unit) {
        delayMillis = unit.toMillis(duration);
        return this;
    }

    public long getDelay(TimeUnit unit) {
        return unit.convert(delayMillis, TimeUnit.MILLISECONDS);
    }
}
