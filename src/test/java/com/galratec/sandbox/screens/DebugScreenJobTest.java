/*
 * Reaches DebugScreen by setting AppState.skipRewards, launching, waiting for MainScreen and
 * clicking the debugButton view, then checks two of its buttons. reset restores skipRewards and
 * signs PlayGames out after every test, because both are static and would otherwise carry over to
 * the next test.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.R;
import com.google.android.gms.games.PlayGames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.picture.PictureEntry;

/** DebugScreen (AppState.skipRewards set), reached from the start: "Paint images" colours the queued pictures; "Saved files" opens the saves picker. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenJobTest {
    @After
    public void reset() {
        AppState.skipRewards = false;
        PlayGames.signOutForTest();
    }

    private static AndroidLauncher openDebugScreen() {
        AppState.skipRewards = true;
        AndroidLauncher launcher = GameDriver.start();
        // Allows up to 10000 to reach MainScreen and 2000 for DebugScreen once the button is
        // clicked.
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        assertTrue(ShadowView.clickOn(launcher.findViewById(R.id.debugButton)));
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof DebugScreen, 2000));
        return launcher;
    }

    @Test
    public void paintImagesColoursTheQueuedPicturesAndReturnsToMain() {
        openDebugScreen();
        // The keys are copied before the tap, so the list holds exactly the pictures queued at the
        // start.
        List<PictureEntry> queued = new ArrayList<>(AppGame.getInstance().getServiceConfig().listKeys()); // none started yet
        assertFalse(queued.isEmpty());
        GameDriver.tap(GameDriver.withText("Paint images"));
        // Waits until the tracker stops painting and the screen is back on MainScreen; then every
        // queued picture must have a progress fraction of exactly 1.
        assertTrue(GameDriver.waitFor(() -> !AppGame.getInstance().getTracker().isPainting() && GameDriver.screen() instanceof MainScreen));
        for (PictureEntry picture : queued) assertEquals(picture.getId(), 1f, picture.getProgress().getFraction(), 0);
    }

    @Test
    public void savedFilesOpensTheSavesPicker() {
        AndroidLauncher launcher = openDebugScreen();
        // The player is signed in before the tap; the next activity started for a result must
        // carry the snapshot-picker action.
        PlayGames.signInForTest("player1");
        GameDriver.tap(GameDriver.withText("Saved files"));
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }
}
