/*
 * Exercises two main screen dialogs. The unlock test points the image base URL at a MapTestServer
 * and finds a locked PremiumPicture card. It taps through the UnlockSpecialDialog once per ad the
 * picture needs, checking the counter text and the stored progress each round, until the picture
 * is done, downloaded once and open. The sign-in tests move the first-open time five days back,
 * colour a picture, return, and answer the SignInDialog yes or no. The @Before step resets static
 * state that tests in the same JVM share.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.MapTestServer;
import com.galratec.sandbox.actors.TileMap;

import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.SignInDialog;
import app.dialog.UnlockSpecialDialog;
import app.image.SpecialImageRepository;
import app.picture.PremiumPicture;
import app.ui.BaseCardActor;
import eventbus.EventBus;
import ui.actors.GreenButton;

/** Two dialogs of the main screen: the special picture's unlock by rewarded ads, and the Play Games sign-in offer. */
@RunWith(RobolectricTestRunner.class)
public class UnlockAndSignInDialogsTest {
    @Before
    public void freshProcess() {
        // the game keeps its state in statics, and the class's tests share one JVM
        EventBus.clear();
        // ratedApp is the flag the sign-in test treats as living for one process; every test
        // starts with it false.
        AppState.ratedApp = false;
    }

    /**
     * Matches a card with that model name anywhere on the stage, the first one GameDriver.find
     * returns.
     */
    private static Actor card(String name) {
        return GameDriver.find(a -> a instanceof BaseCardActor && ((BaseCardActor) a).getModel() != null
                && name.equals(((BaseCardActor) a).getModel().getName()));
    }

    @Test
    public void watchingTheAdsUnlocksTheSpecialPictureAndOpensIt() throws Exception {
        MapTestServer server = new MapTestServer();
        // Set before start, so the game builds special picture URLs on this server; the file
        // itself is put only once the picture's index is known.
        AppState.imagesBaseUrl = server.url() + "special/";
        GameDriver.start();
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        GameDriver.run(1000);
        GameDriver.tap(GameDriver.withText("Gallery"));
        GameDriver.run(1000);
        Actor locked = GameDriver.find(a -> a instanceof BaseCardActor && ((BaseCardActor) a).getModel() instanceof PremiumPicture
                && !((PremiumPicture) ((BaseCardActor) a).getModel()).isDone());
        assertNotNull("a special picture still locked", locked);
        PremiumPicture picture = (PremiumPicture) ((BaseCardActor) locked).getModel();
        // The path joins "special/" with the index parsed from the picture's name, the same file
        // the final hits count checks.
        String file = "special/" + SpecialImageRepository.parseSpecialIndex(picture.getName()) + ".png";
        server.put(file, getClass().getResourceAsStream("/pictures/1.png").readAllBytes());

        // One round per ad: with a target of 3 the dialog reads 0/3, 1/3 and 2/3 in turn, and
        // current ends at 3.
        for (int watched = 0; watched < picture.getTarget(); watched++) {
            // The card is found again by name each round, because the dialog closes after every
            // ad.
            GameDriver.tap(card(picture.getName()));
            GameDriver.run(1000);
            Actor dialog = GameDriver.find(a -> a instanceof UnlockSpecialDialog);
            assertNotNull(dialog);
            assertNotNull(GameDriver.withText(watched + "/" + picture.getTarget()));
            // the ad stand-in plays to its end and pays the reward
            GameDriver.tap(GameDriver.find(a -> a instanceof GreenButton && a.isDescendantOf(dialog)));
            GameDriver.run(2000);
            // After each reward the dialog is gone and the count has gone up by exactly one.
            assertNull(GameDriver.find(a -> a instanceof UnlockSpecialDialog));
            assertEquals(watched + 1, picture.getCurrent());
        }
        assertTrue(picture.isDone());
        // The collection is checked by the same parsed index that names the served file.
        assertTrue("in the player's collection", AppServices.Storage.getCloudStore().getWallet().contains(SpecialImageRepository.parseSpecialIndex(picture.getName())));
        // the unlocked picture is downloaded and opens for colouring
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        // Exactly one request: the picture was downloaded once, not once per ad or per open.
        assertEquals(1, server.hits(file));
        server.stop();
    }

    /** The player, five days after installing the game, colours a picture and comes back to the main screen. */
    private static SignInDialog comeBackOnDayFive() {
        // Checks first that no sign-in dialog shows on the first day, then moves firstOpenAppTime
        // back 5 * 86400000 = 432000000 ms and flushes before colourAndComeBack, so the return is
        // judged on day five.
        GameDriver.start();
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        GameDriver.run(1000);
        assertNull("not on the first day", GameDriver.find(a -> a instanceof SignInDialog));
        Preferences prefs = AppGame.getInstance().getPrefs();
        prefs.putLong("firstOpenAppTime", System.currentTimeMillis() - 5 * 86400000L);
        prefs.flush();
        return colourAndComeBack();
    }

    /**
     * Opens a picture and presses back until the main screen shows, at most five times with up to
     * 1500 ms of frames after each. It then runs a second for the return's dialogs and returns the
     * SignInDialog, or null if none showed.
     */
    private static SignInDialog colourAndComeBack() {
        ColoringJobTest.openAPicture();
        // the first back closes the tutorial over the picture, the next one leaves it
        for (int i = 0; i < 5 && !(GameDriver.screen() instanceof MainScreen); i++) {
            GameDriver.key(KeyEvent.KEYCODE_BACK);
            GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 1500);
        }
        assertTrue(GameDriver.screen() instanceof MainScreen);
        GameDriver.run(1000);
        return (SignInDialog) GameDriver.find(a -> a instanceof SignInDialog);
    }

    @Test
    public void yesSignsInToPlayGames() {
        SignInDialog dialog = comeBackOnDayFive();
        assertNotNull(GameDriver.describe(), dialog);
        assertFalse(AppServices.Storage.isSignedIn());
        // the player picks an account on the Play Games sign-in screen
        PlayGames.signInForTest("player-5");
        // The assertions after the tap run no frames, so the sign-in that yes starts must finish
        // within the tap itself.
        GameDriver.tap(dialog.getYes());
        assertNull(GameDriver.find(a -> a instanceof SignInDialog));
        assertEquals("player-5", AppState.progress.getPlayerId());
        assertTrue(AppServices.Storage.isSignedIn());
    }

    @Test
    public void noClosesItForGood() {
        SignInDialog dialog = comeBackOnDayFive();
        assertNotNull(GameDriver.describe(), dialog);
        GameDriver.tap(dialog.getNo());
        assertNull(GameDriver.find(a -> a instanceof SignInDialog));
        // on a later start (the flag set by the dialog lives for one process) it is not offered again
        AppState.ratedApp = false;
        // Null means the second return offered no sign-in dialog.
        assertNull(colourAndComeBack());
    }
}
