/*
 * Drives the launcher under Robolectric and checks start-up bookkeeping through the game's
 * preferences, Android shared preferences and the logged analytics events. Event checks compare
 * counts before and after an action rather than absolute numbers, so events logged earlier do not
 * matter. writePrefs seeds the saved state before a start, and stop tears down any launcher left
 * open.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.rewards.CoinAddType;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Launch counting at the program's start: first-open coins, the daily bonus day, the trial window, the few-opens event. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final long HOUR = 3600000L;
    private ActivityController<AndroidLauncher> launcher;

    @Before
    public void freshProcess() {
        AppState.dailyBonusId = -1; // as in a new process: read from the preferences on first use
    }

    @After
    public void stop() {
        // Tests that call close set launcher to null, so this only tears down a launcher that is
        // still running.
        if (launcher != null) launcher.pause().stop().destroy();
    }

    private void start() {
        launcher = GameDriver.launcher();
        GameDriver.run(200);
    }

    /** Starts and waits until the start screen's loading thread has read the saved stores. */
    private void startAndLoad() throws InterruptedException {
        // Counted before the start, so the loop waits for the next event and not for one from an
        // earlier launch.
        long loaded = events("wwInitializeEnd");
        start();
        long end = System.currentTimeMillis() + 20000;
        // Gives up after 20 seconds, so the assertion below fails instead of the test hanging.
        while (events("wwInitializeEnd") == loaded && System.currentTimeMillis() < end) {
            GameDriver.run(100);
            Thread.sleep(20);
        }
        // Exactly one new event, so a second initialisation within one start also fails the test.
        assertEquals(loaded + 1, events("wwInitializeEnd"));
    }

    private void close() {
        launcher.pause().stop().destroy();
        launcher = null;
    }

    /** Sets keys in the game's preferences file (LibGDX properties XML) before the program reads it at start. */
    private static void writePrefs(String... keyValues) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "shared_prefs/.xml");
        Properties properties = new Properties();
        // Existing keys are kept and only the given ones are replaced, so several calls add up.
        if (file.exists()) try (InputStream in = new FileInputStream(file)) { properties.loadFromXML(in); }
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) properties.setProperty(keyValues[i], keyValues[i + 1]);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) { properties.storeToXML(out, null); }
    }

    private static Preferences prefs() {
        return AppGame.getInstance().getPrefs();
    }

    private static long today() {
        // Whole days since the epoch, in UTC; this is the unit the tests write as lastLaunchDay.
        return System.currentTimeMillis() / 86400000L;
    }

    private static long events(String prefix) {
        // Matches by prefix, so the full event text passed in firstOpenGrantsItsCoinsOnce also
        // works as a prefix.
        return FirebaseAnalytics.getInstance(null).loggedEvents().stream().filter(e -> e.startsWith(prefix)).count();
    }

    /** The coin grants for the first open, as the analytics logger records them. */
    private static long firstOpenGrants() {
        // Matches any amount, so it counts a first-open grant even if its amount differs from the
        // settings.
        return FirebaseAnalytics.getInstance(null).loggedEvents().stream()
                .filter(e -> e.startsWith("add_coins ") && e.endsWith("context=FIRST_OPEN}")).count();
    }

    @Test
    public void firstOpenGrantsItsCoinsOnce() throws InterruptedException {
        // Baseline taken before the start, so only grants from this test's starts are counted.
        long grants = firstOpenGrants();
        startAndLoad();
        int bonus = AppServices.settings.getCoinAmount(CoinAddType.FIRST_OPEN);
        assertTrue(AppState.firstOpen);
        assertEquals(grants + 1, firstOpenGrants());
        // Also pins the amount: the logged grant must carry exactly the configured first-open
        // bonus.
        assertEquals(grants + 1, events("add_coins {amount=" + bonus + ", context=FIRST_OPEN}"));
        // At least the bonus rather than equal to it, so any other coins in the balance do not
        // fail the check.
        assertTrue(AppServices.Storage.getCloudStore().getCoins() >= bonus);

        close();
        // A second start on the same day must neither grant coins again nor count as a day change.
        startAndLoad(); // the same day again
        assertEquals(grants + 1, firstOpenGrants());
        assertFalse(AppGame.getInstance().dayChanged);
        // Read with a default of 0, so the check passes whether the key is absent or 0: the bonus
        // day is not advanced.
        assertEquals(0, prefs().getInteger("dailyBonusID", 0));
    }

    @Test
    public void aNewDayMovesTheDailyBonus() throws IOException {
        // Yesterday as the last launch day, with bonus id 4, sets up the first start of a new day.
        writePrefs("lastLaunchDay", String.valueOf(today() - 1), "dailyBonusID", "4");
        long grants = firstOpenGrants();
        start();
        assertTrue(AppGame.getInstance().dayChanged);
        // The id moves from 4 to 5 and is saved back, and lastLaunchDay becomes today.
        assertEquals(5, AppState.getDailyBonusId());
        assertEquals(5, prefs().getInteger("dailyBonusID"));
        assertEquals(today(), prefs().getLong("lastLaunchDay"));
        // The grant count is unchanged, so a day change alone never grants first-open coins.
        assertEquals(grants, firstOpenGrants());
    }

    @Test
    public void editingIsAllowedOnlyInsideTheTrialWindow() throws IOException {
        long now = System.currentTimeMillis();
        // A first launch one hour ago is inside the trial window, and the saved time must be kept
        // rather than reset to now.
        writePrefs("first_launch_time", String.valueOf(now - HOUR));
        start();
        assertTrue(AppState.isEditing());
        assertEquals(now - HOUR, prefs().getLong("first_launch_time"));

        long trialHours = AppServices.settings.getTrialHours();
        close();
        // One hour past the trial length puts the first launch outside the window; with 24 trial
        // hours, for example, the time is set 25 hours back.
        writePrefs("first_launch_time", String.valueOf(now - (trialHours + 1) * HOUR));
        start();
        assertFalse(AppState.isEditing());
    }

    @Test
    public void theFewOpensEventFiresAtTheThresholdOnly() {
        start();
        int threshold = AppServices.fewOpens.getThreshold();
        SharedPreferences launches = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.galratec.sandbox_ANDROID", Context.MODE_PRIVATE);
        // Seeds the counter one below the threshold; commit writes synchronously, so the value is
        // in place before the call below.
        launches.edit().putLong("LAUNCH_COUNTER", threshold - 1).commit();
        long fired = events("few_times_open");

        // Here setEnabledSync increments LAUNCH_COUNTER, as the next assertion shows.
        AppServices.platform.setEnabledSync(true);
        assertEquals(threshold, launches.getLong("LAUNCH_COUNTER", 0));
        // Reaching the threshold logs few_times_open once.
        assertEquals(fired + 1, events("few_times_open"));

        // A second call goes past the threshold: the counter rises to threshold + 1, but no
        // further event is logged.
        AppServices.platform.setEnabledSync(true);
        assertEquals(threshold + 1, launches.getLong("LAUNCH_COUNTER", 0));
        assertEquals(fired + 1, events("few_times_open"));
    }
}
