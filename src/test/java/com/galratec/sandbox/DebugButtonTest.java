/*
 * Checks under Robolectric that a plain launch has no debug button and that, once
 * AppState.skipRewards is set, tapping the button opens DebugScreen. The flag is reset after each
 * run, so later tests in the same process start plain.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galratec.sandbox.screens.DebugScreen;
import com.galratec.sandbox.screens.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import app.attrs.AppState;

/** The debug button: shown only with AppState.skipRewards set; tapping it opens DebugScreen. */
@RunWith(RobolectricTestRunner.class)
public class DebugButtonTest {
    @After
    public void reset() {
        // The flag is static and outlives the test. Left true, every later launch in this process
        // would show the debug button.
        AppState.skipRewards = false;
    }

    @Test
    public void theDebugButtonOpensTheDebugScreenOnlyInDebugMode() {
        ActivityController<AndroidLauncher> plain = GameDriver.launcher();
        GameDriver.run(200);
        assertNull(plain.get().findViewById(R.id.debugButton));
        // The first activity is paused, stopped and destroyed before the flag changes, so the
        // second launch is a new activity that reads the flag anew.
        plain.pause().stop().destroy();

        AppState.skipRewards = true;
        AndroidLauncher launcher = GameDriver.start();
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        View button = launcher.findViewById(R.id.debugButton);
        assertTrue(ShadowView.clickOn(button)); // a tap: the button must be shown and enabled
        // A short run of frames after the click lets the screen switch begin before polling for
        // DebugScreen.
        GameDriver.run(100);
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof DebugScreen, 2000));
        assertNotNull(GameDriver.withText("Saved files"));
    }
}
