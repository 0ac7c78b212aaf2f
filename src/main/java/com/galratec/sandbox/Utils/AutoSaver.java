/*
 * Counts down an auto-save interval from the float values it receives. Once the countdown passes
 * zero, it saves the descriptor without its GIF on a background thread and then restarts the
 * countdown.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppServices;
import app.sdk.FloatCallback;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import java.util.concurrent.atomic.AtomicBoolean;

public class AutoSaver implements FloatCallback {

    private final ADescriptor descriptor;
    private final AtomicBoolean saving = new AtomicBoolean(false);
    private float remaining;

    private final float interval;

    public AutoSaver(ADescriptor descriptor, float autoSaveInterval){
        this.descriptor = descriptor;
        interval = autoSaveInterval;
        remaining = interval;
    }

    @Override
    public void onValue(float val) {
        // Each value counts for at most 0.1; e.g. with an interval of 30 and values of 0.5, it
        // takes 301 calls to drop below zero.
        remaining -= Math.min(val, 0.1f);
        if (remaining < 0f) {
            // The atomic flag lets only one save thread run; calls made during a save keep
            // lowering remaining but start nothing.
            if (saving.compareAndSet(false, true)) {
                new Thread(() -> {
                    AppServices.debugLog.log("Auto saving...");
                    descriptor.updateWithoutGif();
                    // Reset after the save finishes, so the next interval is measured from
                    // completion rather than from the trigger.
                    remaining = interval;
                    AppServices.Logger2.log("Auto saving...");
                    saving.set(false);
                }).start();
            }
        }
    }
}
