/*
 * Checks that MainScreen.onShow opens one dialog per call, in a fixed order: the new pictures
 * notice, then the sync setting prompt, then the notification permission prompt. Preferences and
 * static state are set so that all three are due at once. closePopups empties the dialog stack
 * between calls, so each onShow starts with nothing open.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.Utils.PictureStore;
import com.galratec.sandbox.Utils.SignInStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;

/** MainScreen offers at most one dialog per show: new pictures first, then its prompt queue in order, only with no popup open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogQueueTest {
    private static void closePopups(MainScreen screen) {
        // Closes at most five stacked dialogs, then asserts none remain, so a dialog that won't
        // close fails here.
        for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);
        assertTrue(screen.getCloseDialogManager().isEmpty());
    }

    @Test
    public void oneDialogPerShowInQueueOrder() {
        GameDriver.start();
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 15000));
        // The friends saver must report SYNCHRONIZE_SUCCESS before the prompts are set up.
        assertTrue(GameDriver.runUntil(() -> AppServices.Storage.getFriends().getSignInStatus() == SignInStatus.SYNCHRONIZE_SUCCESS, 5000));
        MainScreen screen = (MainScreen) GameDriver.screen();
        closePopups(screen);
        // both queued prompts are due: a regular player on day 6 with two coloured pictures, never asked
        Preferences prefs = AppGame.getInstance().getPrefs();
        // 6 * 86400000 ms = 518400000 ms, six days back from now.
        prefs.putLong("firstOpenAppTime", System.currentTimeMillis() - 6 * 86400000L);
        prefs.putInteger("coloredImagesCounter", 2);
        prefs.remove("NotificationPermission");
        prefs.flush();
        // new pictures arrived
        AppState.premiumEnabled = true;
        PictureEntry owned = new PictureEntry("new1");
        owned.setOwned(true);
        PictureStore.stats.recordP(owned);

        screen.onShow();
        // The first show opens only the new pictures dialog; the sync prompt's flag is still
        // false.
        assertEquals(1, screen.getCloseDialogManager().size());
        assertFalse(prefs.getBoolean("showSyncSettingDialog"));
        closePopups(screen);
        // Closing that dialog clears premiumEnabled, so it isn't offered on the next show.
        assertFalse(AppState.premiumEnabled);

        screen.onShow();
        // The second show sets the sync prompt's flag, while the permission pref stays absent and
        // reads its -1 default.
        assertTrue(prefs.getBoolean("showSyncSettingDialog"));
        assertEquals(-1, prefs.getLong("NotificationPermission", -1));
        closePopups(screen);

        screen.onShow();
        // The third show stores 6, the same number as the days set back in firstOpenAppTime.
        assertEquals(6, prefs.getLong("NotificationPermission", -1));
    }
}
