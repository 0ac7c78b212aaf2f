/*
 * Starts the game with GameDriver and runs it until MainScreen shows, for up to 10 seconds. It
 * then keeps running for the runMillis system property, 1000 ms if unset, and prints the screen
 * description.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertTrue;

import com.galratec.sandbox.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AndroidLauncher runs AppGame, StartScreen loads and hands over to MainScreen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startScreenHandsOverToMainScreen() {
        GameDriver.start();
        boolean shown = GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000);
        // The extra run and the print come before the assertion, so the description is printed
        // even when MainScreen never appeared.
        GameDriver.run(Long.getLong("runMillis", 1000));
        System.out.println(GameDriver.describe());
        assertTrue(shown);
    }
}
