/*
 * A condition that votes on ads per screen, resets, and notes shown ads.
 */
package com.galratec.sandbox.Utils;

import app.events.ScreenFlag;

public interface ScreenAdHandler {
    boolean acceptsScreen(ScreenFlag screen);
    void reset();
    void onAdShown();
}
