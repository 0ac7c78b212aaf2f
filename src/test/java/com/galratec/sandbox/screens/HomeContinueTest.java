/*
 * Checks that home's continue card reopens, after a restart, the picture coloured in the earlier
 * run. A first launch colours a tile and returns to the main screen, and its activity is
 * destroyed. The in-memory last-coloured picture is then cleared, and a second launch must open
 * the same image key from home.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Translations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.attrs.AppState;

/** Home's start card goes on with the picture begun before the game was closed. */
@RunWith(RobolectricTestRunner.class)
public class HomeContinueTest {
    @Test
    public void homeOpensTheBegunPictureAfterARestart() throws Exception {
        ActivityController<?> first = GameDriver.startAtMain();
        ColoringJobTest.openAPicture();
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        ADescriptor picture = GameDriver.picture(map);
        ColoringJobTest.colourATile(map, picture);
        // The coloring screen may need more than one back; the runUntil after the loop checks that
        // the main screen really came back.
        for (int i = 0; i < 5 && !(GameDriver.screen() instanceof MainScreen); i++) GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 3000));
        // The first activity is destroyed before the second launch, so nothing from it is still
        // running.
        first.pause().stop().destroy();

        // a new process: nothing in memory names the last picture
        AppState.setLastColored(null);
        GameDriver.startAtMain();
        MainScreen screen = (MainScreen) GameDriver.screen();
        // Stops at the first closeTop that returns false, with 500 ms of frames after each closed
        // dialog.
        for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);
        GameDriver.tap(GameDriver.withText("Home"));
        assertTrue(GameDriver.describe(), GameDriver.runUntil(() -> GameDriver.withText(Translations.get("CONTINUE")) != null, 3000));
        GameDriver.tap(GameDriver.withText(Translations.get("HOME_COLOR_NOW")));
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        // Image keys are compared, so the reopened picture must be the same image, not just any
        // coloring screen.
        assertEquals(picture.getImageKey(), GameDriver.picture((TileMap) GameDriver.find(a -> a instanceof TileMap)).getImageKey());
    }
}
