/*
 * Exercises the interstitial conditions one at a time, then the AdScreenManager that combines
 * them. Each test runs inside a Robolectric-hosted game launched in start().
 * FrameIntervalCondition is fed fresh ad-allowing flags and its accept pattern is read back.
 * TimeElapsedCondition has its startTime field moved back by hand, and NotFinishScreenCondition
 * gets a flag that carries a NewFinishScreen. The last test stubs the ads service with a recording
 * proxy, sets remote config defaults, and counts loadInterstitial calls as screens change, both
 * before and after a subscription is delivered.
 */
package app.condition;

import com.galratec.sandbox.GameDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.Utils.AdScreenManager;
import com.galratec.sandbox.screens.NewFinishScreen;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.ScreenFlag;
import app.sdk.AdsManager;

/** The interstitial gating rules: every Nth screen, a minimum time between ads, never on the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class AdGatingRulesTest {
    /**
     * A shared flag with no screen attached and ads allowed; the last test passes false as the
     * second argument for a screen that allows no ad.
     */
    private final ScreenFlag screen = new ScreenFlag(null, true);

    @Before
    public void start() {
        GameDriver.launcher();
        // Idling the main looper for 100 ms runs whatever the launch queued on it before the test
        // reads settings or services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Asks the condition once per simulated screen and returns the answers in order, so [false,
     * false, true] means it first accepted on the third screen; each call builds a new flag, so
     * nothing depends on flag identity.
     */
    private static boolean[] accepts(FrameIntervalCondition condition, int screens) {
        boolean[] result = new boolean[screens];
        for (int i = 0; i < screens; i++) result[i] = condition.acceptsScreen(new ScreenFlag(null, true));
        return result;
    }

    @Test
    public void everyNthScreenUntilAnAdIsShown() {
        // With an interval of 3, the first two screens are refused and the third accepts; the
        // fourth still accepts because no ad has restarted the count.
        assertEquals(3, AppServices.settings.getFrameInterval(AppState.isEditing()));
        FrameIntervalCondition condition = new FrameIntervalCondition();

        assertEquals("[false, false, true, true]", Arrays.toString(accepts(condition, 4)));
        // Showing an ad restarts the count, so the same refuse, refuse, accept pattern repeats
        // over the next three screens.
        condition.onAdShown();
        assertEquals("[false, false, true]", Arrays.toString(accepts(condition, 3)));
    }

    @Test
    public void resetOneScreenBeforeTheTriggerPostponesIt() {
        FrameIntervalCondition condition = new FrameIntervalCondition();
        // Two refused screens have been counted, so the trigger is due on the very next one.
        accepts(condition, 2);
        condition.reset();
        // count 2 -> 4: the trigger due on the next screen comes one screen later
        assertEquals("[false, true]", Arrays.toString(accepts(condition, 2)));
    }

    @Test
    public void timeoutSinceTheLastAd() {
        TimeElapsedCondition condition = new TimeElapsedCondition();
        // The clock starts at construction, so a fresh condition with a 30000 ms timeout refuses
        // right away.
        assertEquals(30000, condition.getTimeoutMillis());
        assertFalse(condition.acceptsScreen(screen));

        // Moving startTime back by 30001 ms, one past the timeout, simulates the wait without
        // sleeping; this works because the test shares the condition's package.
        condition.startTime -= 30001;
        assertTrue(condition.acceptsScreen(screen));
        // onAdShown restarts the clock, so the very next screen is refused again.
        condition.onAdShown();
        assertFalse(condition.acceptsScreen(screen));
    }

    @Test
    public void neverOnTheFinishScreen() {
        NotFinishScreenCondition condition = new NotFinishScreenCondition();
        // A flag wrapping a NewFinishScreen is refused even though its ads-allowed argument is
        // true.
        assertFalse(condition.acceptsScreen(new ScreenFlag(new NewFinishScreen(null, false), true)));
        assertTrue(condition.acceptsScreen(screen));
    }

    @Test
    public void interstitialOnlyWhenEveryConditionAgreesAndNotSubscribed() throws Exception {
        // These defaults set both screen counts to 2 and the time gate to 0, which is what makes
        // the second screen below load an interstitial.
        Map<String, Object> config = new HashMap<>();
        config.put("full_show_count", 2);
        config.put("full_show_count_nu", 2);
        config.put("full_show_time", 0);
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy replaces the ads service: every call is recorded by method name, boolean
        // methods answer false and all others null, so the counts below come only from
        // AdScreenManager's decisions.
        AppServices.adsManager = (AdsManager) Proxy.newProxyInstance(AdsManager.class.getClassLoader(), new Class<?>[] {AdsManager.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        AdScreenManager manager = new AdScreenManager();
        // The manager is built after the config and proxy are in place; the 2 ms sleep lets the
        // clock move past its construction time before the first screen change.
        Thread.sleep(2);

        // a screen that allows no ad still counts: the next one is the 2nd
        manager.onScreenChange(new ScreenFlag(null, false));
        assertFalse(calls.contains("loadInterstitial"));
        manager.onScreenChange(screen);
        // Counts exact loadInterstitial entries, because the list also holds every other method
        // the manager calls on the proxy.
        assertEquals(1, calls.stream().filter("loadInterstitial"::equals).count());
        // the ad restarted the count
        manager.onScreenChange(screen);
        assertEquals(1, calls.stream().filter("loadInterstitial"::equals).count());

        // Delivering a monthly subscription and idling the looper lets the billing listener mark
        // the player as restricted.
        BillingClient.deliverPurchaseForTest("subscribe.month");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppState.isRestricted());
        // Two more screens would reach the count of 2 again, so a total that stays at 1 shows the
        // subscription alone blocks the ad.
        manager.onScreenChange(screen);
        manager.onScreenChange(screen);
        assertEquals(1, calls.stream().filter("loadInterstitial"::equals).count());
    }
}
