/*
 * Covers two return dialogs of the main screen. One test pauses and resumes the launcher activity
 * again and again; after a first return that isn't counted, it expects the welcome back text only
 * on the third counted return. The other serves an online list from a LocalSite and lets the first
 * fetch record its time. It then adds one entry, moves the recorded time back and rebuilds
 * MainScreen twice, expecting the new pictures notice only the first time. EventBus is cleared
 * before each test.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.LocalSite;
import com.galratec.sandbox.tools.Translations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.attrs.AppGame;
import app.attrs.AppServices;
import eventbus.EventBus;

/** The dialogs of a return: welcome back on every third return to the app, and the new pictures that the online list brought. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndNewPicturesTest {
    /**
     * Two entries: the bundled picture and one online picture; the second test appends a third
     * line, so one picture is new.
     */
    private static final String LIST = "pictures/1.png,576,1\nonline/zebra.png,300,2\n";

    @Before
    public void freshBus() {
        EventBus.clear(); // a fresh process: no subscriber left from the other test's program
    }

    /**
     * Waits up to 15 s for the main screen, then runs one more second so the start's dialogs can
     * appear before callers check.
     */
    private static MainScreen home() {
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 15000));
        GameDriver.run(1000);
        return (MainScreen) GameDriver.screen();
    }

    /** The player switches to another app and back. */
    private static void leaveAndReturn(ActivityController<AndroidLauncher> launcher) {
        // Drives the activity lifecycle for a switch away and back, pause and stop, then restart,
        // start and resume, with a second of frames after each half.
        launcher.pause().stop();
        GameDriver.run(1000);
        launcher.restart().start().resume();
        GameDriver.run(1000);
    }

    @Test
    public void everyThirdReturnSaysWelcomeBack() {
        ActivityController<AndroidLauncher> launcher = GameDriver.launcher();
        MainScreen screen = home();
        // the player has answered the ads' consent form: the ads resume with the app
        AppServices.adsManager.showConsent();
        String welcome = Translations.get("WELCOME_BACK");
        // on the way in the game asked for the notification permission: coming back from that is no return
        leaveAndReturn(launcher);
        // show_ad_on_resumie_divider is 3
        for (int i = 1; i < 3; i++) {
            // Counted returns one and two show no welcome.
            leaveAndReturn(launcher);
            assertNull(GameDriver.withText(welcome));
        }
        // The third counted return, a multiple of 3, shows the welcome.
        leaveAndReturn(launcher);
        assertNotNull(GameDriver.describe(), GameDriver.withText(welcome));
        // Tapping CONTINUE closes the welcome and leaves no dialog on the stack.
        GameDriver.tap(GameDriver.withText(Translations.get("CONTINUE")));
        assertNull(GameDriver.withText(welcome));
        assertTrue(screen.getCloseDialogManager().isEmpty());
    }

    @Test
    public void newPicturesOfTheOnlineListAreAnnouncedOnce() throws Exception {
        LocalSite site = new LocalSite();
        try {
            site.put("images2.txt", LIST);
            GameDriver.start();
            MainScreen screen = home();
            Preferences prefs = AppGame.getInstance().getPrefs();
            // the first list only marks what the player has seen
            assertTrue(GameDriver.runUntil(() -> prefs.contains("lastOnlineListUpdateHours"), 15000));
            for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);

            // an hour later the list has one more picture; the game fetches it when the player comes back to the gallery
            site.put("images2.txt", LIST + "online/lion.png,300,3\n");
            // lastOnlineListUpdateHours counts hours, so subtracting 1 backdates the last fetch,
            // e.g. 500000 becomes 499999.
            prefs.putLong("lastOnlineListUpdateHours", prefs.getLong("lastOnlineListUpdateHours") - 1);
            // A new MainScreen(false), set on the render thread, is how the test brings the player
            // back to the gallery.
            Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(new MainScreen(false)));
            // The text expected for one added entry, online/lion.png.
            String news = "1 new pictures are here.";
            assertTrue(GameDriver.describe(), GameDriver.runUntil(() -> GameDriver.withText(news) != null, 15000));
            GameDriver.tap(GameDriver.withText(Translations.get("DIALOG_OK")));
            assertNull(GameDriver.withText(news));

            // the next return to the gallery does not announce them again
            Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(new MainScreen(false)));
            GameDriver.run(2000);
            // The current screen must be the rebuilt instance, not the first one, so the missing
            // notice is checked on the new show.
            assertTrue(GameDriver.screen() != screen && GameDriver.screen() instanceof MainScreen);
            assertNull(GameDriver.withText(news));
        } finally {
            // The site stops even when an assertion fails.
            site.stop();
        }
    }
}
