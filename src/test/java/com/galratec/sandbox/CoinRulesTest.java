/*
 * Runs the game under Robolectric and checks every coin change through the cloud store balance.
 * start() brings the game to the main screen with the daily bonus held back. dailyBonus and
 * returnBonus then put each bonus dialog on the stage, where the in helper finds the OK or ad
 * button to tap. Grants go through AppState.grantCoin, whose daily counts live in preference keys
 * the tests set directly. Purchases go through the game's billing listener and BillingClient's
 * test hooks.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galratec.sandbox.actors.TextButton2;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.BonusRewardDialog;
import app.dialog.ReturnBonusDialog;
import buttons.AdButton;

/** Rules of coins: grants and their daily caps, purchases refused or left unpaid, the bonus dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CoinRulesTest {
    private static int coins() {
        return AppServices.Storage.getCloudStore().getCoins();
    }

    /** Starts the game on its first day; the daily bonus dialog is left to each test. */
    private static MainScreen start() {
        GameDriver.start();
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        // The extra second lets the main screen settle before anything is tapped.
        GameDriver.run(1000);
        return (MainScreen) GameDriver.screen();
    }

    /**
     * Finds the first actor inside the dialog matching both filters, where a null type or text
     * drops that filter; in(dialog, null, "OK") is any actor in it showing OK.
     */
    private static Actor in(Group dialog, Class<?> type, String text) {
        return GameDriver.find(a -> a.isDescendantOf(dialog) && (type == null || type.isInstance(a)) && (text == null || text.equals(GameDriver.text(a))));
    }

    private static BonusRewardDialog dailyBonus(MainScreen screen) {
        // Setting dayChanged to true lets showBonusDialog open the daily dialog; the result is
        // null when none appeared.
        AppGame.getInstance().dayChanged = true;
        screen.showBonusDialog();
        GameDriver.run(500);
        return (BonusRewardDialog) GameDriver.find(a -> a instanceof BonusRewardDialog);
    }

    private static ReturnBonusDialog returnBonus() {
        ReturnBonusDialog dialog = new ReturnBonusDialog();
        // The dialog is added to the stage that holds the coin counter, the main screen's stage.
        GameDriver.find(a -> a instanceof TextButton2).getStage().addActor(dialog);
        GameDriver.run(300);
        return dialog;
    }

    @Test
    public void grantsAddTheConfiguredAmountAndSocialCoinsStopAtTheDailyCap() {
        start();
        int before = coins();
        // REWARD_AD grants 100 each time with no daily cap, so two grants add 200.
        AppState.grantCoin(CoinAddType.REWARD_AD);
        AppState.grantCoin(CoinAddType.REWARD_AD);
        assertEquals("uncapped: 100 each time", before + 200, coins());

        // A full count kept from an earlier day doesn't count: today's caps start empty.
        long yesterday = System.currentTimeMillis() / 86400000L - 1;
        // Days are epoch days, milliseconds divided by 86400000, so yesterday is that count minus
        // one; a stored 300 would fill today's cap if it were dated today.
        AppGame.getInstance().getPrefs().putLong("lastAddLikeCoinsDay", yesterday);
        AppGame.getInstance().getPrefs().putInteger("currentLikeCoins", 300);
        AppGame.getInstance().getPrefs().putLong("lastGivenAddLikeCoinsDay", yesterday);
        // A like received gives 30, at most 10 likes (300 coins) a day; a like given has its own cap.
        before = coins();
        // Eleven likes at 30 each would be 330, but the tenth reaches 300 and the eleventh adds
        // nothing.
        for (int i = 0; i < 11; i++) AppState.grantCoin(CoinAddType.GOT_LIKE);
        assertEquals(before + 300, coins());
        // A like given adds 10 under its own cap, so the full received-like cap doesn't block it:
        // 310 - 300 = 10.
        AppState.grantCoin(CoinAddType.ADD_LIKE);
        assertEquals(before + 310, coins());
    }

    @Test
    public void aPurchaseLeftUnpaidOrRefusedAddsNothing() {
        start();
        int before = coins();
        // Registering opens the flows for a coin pack and the monthly subscription, but nothing is
        // delivered, so balance, subscription state and boosters must stay as they were.
        AppGame.getInstance().getListener().register("consume.tier1");
        AppGame.getInstance().getListener().register(app.billing.SubscriptionManager.monthlyId());
        GameDriver.run(2000);
        assertEquals("unpaid", before, coins());
        assertFalse(AppState.isRestricted());
        assertFalse(AppState.getBombCounter().getEnabled());

        // Cancelling the open flow is the player refusing to pay, and again nothing may change.
        BillingClient.cancelPurchaseFlowForTest();
        GameDriver.run(1000);
        assertEquals("refused", before, coins());
        assertFalse(AppState.isRestricted());
    }

    @Test
    public void bonusDialogsGrantTheirRewardOnce() {
        MainScreen screen = start();
        int coins = coins();
        int bombs = AppState.getBombCounter().getValue();
        int rockets = AppState.getRocketCounter().getValue();

        BonusRewardDialog daily = dailyBonus(screen);
        assertNotNull(daily);
        // Tapping OK grants the reward and takes the dialog off the stage.
        GameDriver.tap(in(daily, null, "OK"));
        assertNull(daily.getStage());
        assertEquals("daily: 300 coins", coins + 300, coins());
        assertEquals(bombs + 5, AppState.getBombCounter().getValue());
        assertEquals(rockets + 5, AppState.getRocketCounter().getValue());

        // A second request on the same day must open no dialog.
        screen.showBonusDialog();
        GameDriver.run(500);
        assertNull("once a day", GameDriver.find(a -> a instanceof BonusRewardDialog));

        coins = coins();
        ReturnBonusDialog back = returnBonus();
        // Tapping OK on the return bonus adds 75 coins for a player who isn't new.
        GameDriver.tap(in(back, null, "OK"));
        assertNull(back.getStage());
        assertEquals("return: 75 coins", coins + 75, coins());
    }

    @Test
    public void forNewUsersTheAdDoublesTheBonusInsteadOfAddingToIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the first install time to now makes the player count as new, and for a new
        // player the bonus amounts differ.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        MainScreen screen = start();
        assertTrue(GameDriver.runUntil(() -> AppServices.ads.isRewardedReady(), 5000));
        int coins = coins();
        int bombs = AppState.getBombCounter().getValue();

        BonusRewardDialog daily = dailyBonus(screen);
        // Tapping the dialog's AdButton plays a rewarded ad; for this new player the daily 150 is
        // doubled to 300, while the 5 bombs are added once.
        GameDriver.tap(in(daily, AdButton.class, null));
        GameDriver.run(1000);
        assertNull(daily.getStage());
        assertEquals("daily: 150 x 2", coins + 300, coins());
        assertEquals(bombs + 5, AppState.getBombCounter().getValue());

        // Another rewarded ad must be loaded before the return bonus, where 35 doubled gives 70,
        // less than the 75 the previous test's player gets for OK.
        assertTrue(GameDriver.runUntil(() -> AppServices.ads.isRewardedReady(), 5000));
        coins = coins();
        ReturnBonusDialog back = returnBonus();
        GameDriver.tap(in(back, AdButton.class, null));
        GameDriver.run(1000);
        assertNull(back.getStage());
        assertEquals("return: 35 x 2", coins + 70, coins());
    }
}
