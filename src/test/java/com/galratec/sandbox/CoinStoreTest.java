/*
 * Goes through the coin store and the subscription flow with BillingClient's test hooks.
 * setPriceForTest fixes product prices before the game starts, a UI tap opens a purchase flow, and
 * deliverPurchaseForTest completes it. Coin balance, counter text, the restricted flag, booster
 * toggles and premium pictures are checked after each step. A delivered subscription is kept in a
 * field so that tearDown can undo it for later tests.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galratec.sandbox.actors.CoinsDialog;
import com.galratec.sandbox.actors.TextButton2;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Toggle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.billing.SubscriptionManager;
import app.dialog.UnlockSpecialDialog;
import app.picture.PremiumPicture;
import app.ui.BaseCardActor;
import ui.actors.YellowButton;

/** The player's purchases: coin packs in the coin store, and premium by subscription. */
@RunWith(RobolectricTestRunner.class)
public class CoinStoreTest {
    /**
     * Set only when a subscription is delivered; while it is null, tearDown does nothing.
     */
    private Purchase subscription;

    private static int coins() {
        return AppServices.Storage.getCloudStore().getCoins();
    }

    private static void start() {
        GameDriver.start();
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        GameDriver.run(1000);
    }

    private static Actor containing(String text) {
        return GameDriver.find(a -> GameDriver.text(a) != null && GameDriver.text(a).contains(text));
    }

    private static String counter() {
        return ((TextButton2) GameDriver.find(a -> a instanceof TextButton2)).getText().toString();
    }

    private static CoinsDialog openCoinStore() {
        GameDriver.tap(GameDriver.find(a -> a instanceof TextButton2));
        GameDriver.run(1000);
        return (CoinsDialog) GameDriver.find(a -> a instanceof CoinsDialog);
    }

    @After
    public void tearDown() {
        if (subscription == null) return;
        // The store and the booster counters outlive the test: the next test starts unsubscribed.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }
            public void onBillingServiceDisconnected() { }
        });
        store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(subscription.getPurchaseToken()).build(), (r, t) -> { });
        GameDriver.run(100);
        store.endConnection();
        // Clearing subscriptionType and flushing makes the stored preference agree with the
        // consumed purchase.
        AppGame.getInstance().getPrefs().putString("subscriptionType", "");
        AppGame.getInstance().getPrefs().flush();
        // The booster toggles the subscription enabled are switched off by hand.
        for (Toggle t : new Toggle[]{AppState.getBombCounter(), AppState.getRocketCounter(), AppState.getStitchCounter(), AppState.getUndoCounter()}) t.setEnabled(false);
    }

    @Test
    public void coinStoreListsThePacksAndOnlyADeliveredPurchaseAddsCoins() {
        String[] prices = {"$1.99", "$4.99", "$9.99", "$19.99"};
        long[] micros = {1990000L, 4990000L, 9990000L, 19990000L};
        // Prices are given in micros, millionths of a currency unit, so 1990000 is shown as $1.99.
        for (int i = 0; i < 4; i++) BillingClient.setPriceForTest("consume.tier" + (i + 1), micros[i], "USD");
        start();
        assertNotNull(openCoinStore());
        // All pack sizes and every price except $4.99 must be on screen; $4.99 is found by the tap
        // below.
        for (String text : new String[]{"3600", "10560", "27360", "70560", prices[0], prices[2], prices[3]}) assertNotNull(text, GameDriver.withText(text));

        int before = coins();
        // $4.99 is the price set for consume.tier2, so this opens that flow; with no delivery the
        // balance must not move.
        GameDriver.tap(GameDriver.withText(prices[1]));
        GameDriver.run(2000);
        assertEquals("the flow is open, nothing paid", before, coins());

        BillingClient.deliverPurchaseForTest("consume.tier2");
        GameDriver.run(2000);
        // Delivering tier2 adds its 10560 coins, the second pack size checked above.
        assertEquals(before + 10560, coins());
        assertEquals(String.valueOf(coins()), counter());
    }

    @Test
    public void aSubscriptionUnlocksPremiumPicturesAndBoosters() {
        // Every monthly id variant gets the same price, so the offer shows $4.99 whichever id the
        // game picks.
        for (String suffix : new String[]{"", ".1", ".2", ".3", ".4", ".5"}) BillingClient.setPriceForTest("subscribe.month" + suffix, 4990000L, "USD");
        start();
        GameDriver.tap(GameDriver.withText("Gallery"));
        GameDriver.run(1000);
        // The card must be a premium picture that is neither done nor unlocked, so tapping it has
        // to show the unlock dialog.
        Actor card = GameDriver.find(a -> a instanceof BaseCardActor && ((BaseCardActor) a).getModel() instanceof PremiumPicture
                && !((PremiumPicture) ((BaseCardActor) a).getModel()).isDone() && !((PremiumPicture) ((BaseCardActor) a).getModel()).isUnlocked());
        assertNotNull("a locked premium picture", card);

        GameDriver.tap(card);
        GameDriver.run(1000);
        Group locked = (Group) GameDriver.find(a -> a instanceof UnlockSpecialDialog);
        assertNotNull(locked);
        // The dialog opens over the main screen, and boosters are still off before payment.
        assertTrue(GameDriver.screen() instanceof MainScreen);
        assertFalse(AppState.getBombCounter().getEnabled());

        // The YellowButton inside the unlock dialog leads to the offer; containing matches the
        // $4.99 entry even when its label holds more text.
        GameDriver.tap(GameDriver.find(a -> a instanceof YellowButton && a.isDescendantOf(locked)));
        GameDriver.run(1000);
        GameDriver.tap(containing("$4.99"));
        GameDriver.run(1000);
        // The purchase is kept so tearDown can consume it.
        subscription = BillingClient.deliverPurchaseForTest(SubscriptionManager.monthlyId());
        GameDriver.run(2000);
        assertTrue(AppState.isRestricted());
        for (Toggle t : new Toggle[]{AppState.getBombCounter(), AppState.getRocketCounter(), AppState.getStitchCounter(), AppState.getUndoCounter()}) assertTrue(t.getEnabled());

        // After the dialog closes, the card is found again by picture name; its picture now
        // reports done, and tapping it opens no unlock dialog.
        String name = ((BaseCardActor) card).getModel().getName();
        if (locked.getStage() != null) locked.remove();
        GameDriver.run(1000);
        Actor again = GameDriver.find(a -> a instanceof BaseCardActor && ((BaseCardActor) a).getModel() != null && name.equals(((BaseCardActor) a).getModel().getName()));
        assertTrue(((PremiumPicture) ((BaseCardActor) again).getModel()).isDone());
        GameDriver.tap(again);
        GameDriver.run(1000);
        assertNull("no longer locked", GameDriver.find(a -> a instanceof UnlockSpecialDialog));
    }
}
