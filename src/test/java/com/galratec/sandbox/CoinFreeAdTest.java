/*
 * Drives the whole game through GameDriver. It waits for the main screen and a ready rewarded ad,
 * then opens the coin store by tapping the coin counter button and taps Watch. Both the cloud
 * store balance and the counter's text must rise by 100.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galratec.sandbox.actors.TextButton2;
import com.galratec.sandbox.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;

/** Free coins: the coin store's "Watch" row plays a rewarded ad, which adds its coins and the counter follows. */
@RunWith(RobolectricTestRunner.class)
public class CoinFreeAdTest {
    @Test
    public void aRewardedAdInTheCoinStoreGivesFreeCoins() {
        GameDriver.start();
        // Clearing dayChanged keeps the daily bonus dialog from opening over the main screen.
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        // Waits up to 5000 ms, so the Watch tap finds a rewarded ad already loaded.
        assertTrue(GameDriver.runUntil(() -> AppServices.ads.isRewardedReady(), 5000));
        GameDriver.tap(GameDriver.find(a -> a instanceof TextButton2));
        GameDriver.run(1000);
        // The balance is read after the store is open, so only the ad's grant is measured.
        int before = AppServices.Storage.getCloudStore().getCoins();
        GameDriver.tap(GameDriver.withText("Watch"));
        GameDriver.run(2000);
        assertEquals(before + 100, AppServices.Storage.getCloudStore().getCoins());
        // The first TextButton2 found is the coin counter, and its label must show the new
        // balance.
        assertEquals(String.valueOf(before + 100), ((TextButton2) GameDriver.find(a -> a instanceof TextButton2)).getText().toString());
    }
}
