/*
 * Starts the app twice under Robolectric and checks that, after the second start, the cloud
 * store's coin balance equals exactly the first-open amount.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.rewards.CoinAddType;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first-open coins, granted in AppGame.create before the coin save is loaded, are still there after a restart. */
@RunWith(RobolectricTestRunner.class)
public class FirstOpenCoinsTest {
    private static ActivityController<AndroidLauncher> startAndLoad() throws InterruptedException {
        // Counts the wwInitializeEnd events before launching, so the wait below ends only when a
        // new one is logged.
        long loaded = FirebaseAnalytics.getInstance(null).loggedEvents().stream().filter("wwInitializeEnd"::equals).count();
        ActivityController<AndroidLauncher> launcher = GameDriver.launcher();
        // The wait gives up after 20 seconds without failing, and the final assertion then decides
        // the result.
        long end = System.currentTimeMillis() + 20000;
        while (FirebaseAnalytics.getInstance(null).loggedEvents().stream().filter("wwInitializeEnd"::equals).count() == loaded
                && System.currentTimeMillis() < end) {
            GameDriver.run(100);
            Thread.sleep(20);
        }
        GameDriver.run(500);
        return launcher;
    }

    @Test
    public void theFirstOpenCoinsAreKeptAfterARestart() throws InterruptedException {
        // The first launch is torn down in full, so the second start reads the saved coin state as
        // a restarted program would.
        startAndLoad().pause().stop().destroy();
        startAndLoad();
        // Equality rather than at-least, so both a repeated grant on the second start and a lost
        // save make the test fail.
        assertEquals(AppServices.settings.getCoinAmount(CoinAddType.FIRST_OPEN), AppServices.Storage.getCloudStore().getCoins());
    }
}
