/*
 * Starts the game and waits for the free-coins bubble on the main screen, sliding it in if it sits
 * off the left edge. It then sets the remote free_coins_cap to one above AppState.freeHintCount,
 * so the ad's award reaches the cap. The tap must add 100 coins and remove the bubble.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.actors.FreeCoinsBubble;
import com.galratec.sandbox.screens.MainScreen;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

/** Free coins: the main screen's free-coins bubble plays a rewarded ad for its coins, up to the cap of coin awards. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinsBubbleTest {
    @Test
    public void theBubblePlaysAnAdAndLeavesAtTheCap() {
        GameDriver.start();
        FirebaseRemoteConfig.getInstance().setServerValueForTest("free_coins_cap", 5);
        AppGame.getInstance().dayChanged = false;
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 10000));
        assertTrue(GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof FreeCoinsBubble) != null));
        Actor bubble = GameDriver.find(a -> a instanceof FreeCoinsBubble);
        // A second of frames lets the bubble finish any movement before its x is read.
        GameDriver.run(1000);
        if (bubble.getX() < 0) {
            // hidden, only its right end shows: a tap there slides it in
            Vector2 edge = bubble.localToStageCoordinates(new Vector2(bubble.getWidth() * 0.95f, bubble.getHeight() / 2));
            bubble.getStage().stageToScreenCoordinates(edge);
            GameDriver.tapAt(edge.x, edge.y);
            GameDriver.run(1000);
        }
        // Once slid in, the bubble rests at x 0, within half a unit.
        assertEquals(0f, bubble.getX(), 0.5f);
        // every coin award so far counted against the cap; this ad's award reaches it
        FirebaseRemoteConfig.getInstance().setServerValueForTest("free_coins_cap", AppState.freeHintCount + 1);
        // The balance is read just before the tap, so coins from earlier awards do not affect the
        // expected 100.
        int before = AppServices.Storage.getCloudStore().getCoins();
        GameDriver.tap(bubble);
        GameDriver.run(2000);
        assertEquals(before + 100, AppServices.Storage.getCloudStore().getCoins());
        assertNull(GameDriver.find(a -> a instanceof FreeCoinsBubble));
    }
}
