/*
 * Robolectric tests that launch the game and check when two prompts offer themselves. The
 * notification-permission prompt is checked against install age and the granted permission. The
 * sync prompt is checked against sync status, install age, picture count and a stored opened flag.
 * Install age is faked by rewriting firstOpenAppTime in the shared preferences, and idle moves
 * time forward.
 */
package prompts;

import com.galratec.sandbox.GameDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.attrs.AppGame;
import app.attrs.AppServices;

/** When MainScreen's queued prompts (cloud sync, notification permission) offer themselves. */
@RunWith(RobolectricTestRunner.class)
public class DialogPromptRulesTest {
    /**
     * Runs ms / 50 steps, each with 50 ms of looper time and a 10 ms real sleep. So idle(100) is
     * two steps and any ms below 50 does nothing. The sleep lets work on other threads move on
     * between steps.
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static Preferences prefs() {
        return AppGame.getInstance().getPrefs();
    }

    /**
     * The long literal keeps the product from overflowing int: 40 days is 3,456,000,000 ms, past
     * Integer.MAX_VALUE.
     */
    private static void installedDaysAgo(int days) {
        prefs().putLong("firstOpenAppTime", System.currentTimeMillis() - days * 86400000L);
        prefs().flush();
    }

    /**
     * Polls for up to 40 rounds of idle(100) and returns early on SYNCHRONIZE_SUCCESS; it never
     * fails on its own when that status does not come.
     */
    private static void awaitSynced() throws InterruptedException {
        for (int i = 0; i < 40 && AppServices.Storage.getFriends().getSignInStatus() != SignInStatus.SYNCHRONIZE_SUCCESS; i++) idle(100);
    }

    @Test
    public void notificationPromptOncePerPeriodWhilePermissionIsMissing() throws Exception {
        GameDriver.launcher();
        idle(100);
        NotificationPermissionPrompt prompt = new NotificationPermissionPrompt();

        // The sequence requires an offer at day 0 and none again at day 0. It then requires offers
        // at days 3 and 7, but none at day 6 or day 40.
        installedDaysAgo(0);
        assertTrue(prompt.test(null));
        assertFalse(prompt.test(null));
        installedDaysAgo(3);
        assertTrue(prompt.test(null));
        installedDaysAgo(6);
        assertFalse(prompt.test(null));
        installedDaysAgo(7);
        assertTrue(prompt.test(null));
        installedDaysAgo(40);
        assertFalse(prompt.test(null));

        // A fresh prompt, with the stored NotificationPermission entry removed and
        // POST_NOTIFICATIONS granted, must not offer itself.
        NotificationPermissionPrompt granted = new NotificationPermissionPrompt();
        prefs().remove("NotificationPermission");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(granted.test(null));
    }

    @Test
    public void syncPromptOnceForASyncedRegularPlayerWithTwoPictures() throws Exception {
        GameDriver.launcher();
        // Waits up to 60 rounds for MainScreen, then closes up to 10 dialogs already open, so the
        // dialog count used below starts from a settled stack.
        for (int i = 0; i < 60 && !(AppGame.getInstance().getScreen() instanceof MainScreen); i++) idle(100);
        MainScreen screen = (MainScreen) AppGame.getInstance().getScreen();
        for (int i = 0; i < 10 && screen.getCloseDialogManager().closeTop(); i++) idle(50);
        SyncPrompt prompt = new SyncPrompt(prefs());
        installedDaysAgo(6);
        prompt.setColoredImagesCount(2);

        awaitSynced();
        // a cloud load that has not succeeded (signed out here) holds the prompt back
        AppServices.Storage.getFriends().startCloudLoad(true);
        assertFalse(AppServices.Storage.getFriends().getSignInStatus() == SignInStatus.SYNCHRONIZE_SUCCESS);
        assertFalse(prompt.test(screen));
        AppServices.Storage.getFriends().syncToCloud(false);
        awaitSynced();

        // Each check breaks one condition while the others hold: one picture instead of two, 5
        // days instead of 6, and the opened flag set.
        prompt.setColoredImagesCount(1);
        assertFalse(prompt.test(screen));
        prompt.setColoredImagesCount(2);
        installedDaysAgo(5);
        assertFalse(prompt.test(screen));
        installedDaysAgo(6);
        prefs().putBoolean("synchronizeDialogOpened", true);
        assertFalse(prompt.test(screen));
        prefs().putBoolean("synchronizeDialogOpened", false);

        // With every condition met, the prompt must open exactly one dialog. Once that dialog is
        // closed, it must not offer itself again.
        int open = screen.getCloseDialogManager().size();
        assertTrue(prompt.test(screen));
        assertEquals(open + 1, screen.getCloseDialogManager().size());
        screen.getCloseDialogManager().closeTop();
        assertFalse(prompt.test(screen));
    }
}
