/*
 * Starts the game through MapTestServer, marks map pictures finished in its prefs, and opens
 * MapScreen with finish data on the game thread, so the FinishDialog appears as it does after a
 * last picture. Once a rewarded ad is ready, the REWARD x 2 button is tapped. The coin balance
 * must then grow by exactly the amount the rewards service gives for the expected CoinAddType: the
 * map reward when both pictures are finished, the picture's doubled reward when only one is.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.screens.MapScreen;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Translations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.hud.FinishDialog;
import app.maps.MapItemFactory;
import eventbus.EventBus;

/** The map's finish dialog: its "REWARD x 2" ad button pays the doubled coins of the map or of the picture. */
@RunWith(RobolectricTestRunner.class)
public class MapFinishRewardTest {
    private MapTestServer server;
    private Preferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new MapTestServer();
        EventBus.clear(); // a fresh process: the first test's game would pay the ad a second time
        prefs = server.startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Marks pictures finished in the saved prefs, then comes back to the map as ColoringScreen.moveToFinish does after the last one. */
    private void finishOnMap(String last, String... finished) {
        MapTestServer.finishPictures(prefs, finished);
        // postRunnable builds and switches the screen on the game's thread; waitFor then runs
        // frames until the dialog exists.
        Gdx.app.postRunnable(() -> {
            MapScreen map = new MapScreen(AppGame.getInstance().getServiceConfig(), "spring");
            map.setFinishData(DescriptorFactory.create(AppGame.getInstance().getServiceConfig(),
                    new MapItemFactory(prefs, null).createItem("spring", last)), true);
            AppGame.getInstance().switchScreen(map, false);
        });
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof FinishDialog) != null));
        GameDriver.run(1000);
    }

    private void tapDoubleAndExpect(CoinAddType paid) {
        // The button is tapped only once a rewarded ad reports ready, waiting up to 5 s of frames.
        assertTrue(GameDriver.runUntil(() -> AppServices.ads.isRewardedReady(), 5000));
        Actor button = GameDriver.withText(Translations.get("REWARD") + " x 2");
        assertNotNull(GameDriver.describe(), button);
        int before = AppServices.Storage.getCloudStore().getCoins();
        GameDriver.tap(button);
        GameDriver.run(2000);
        // The expected gain comes from the rewards service for the given type, not from a fixed
        // number.
        assertEquals(before + AppServices.rewards.getCoinAmount(paid), AppServices.Storage.getCloudStore().getCoins());
    }

    @Test
    public void finishingTheMapDoublesTheMapReward() {
        // With 01.png and 02.png finished and 02.png as the last one, this is expected to pay the
        // map reward.
        finishOnMap("02.png", "01.png", "02.png");
        tapDoubleAndExpect(CoinAddType.MAP_FINISH_REWARD);
    }

    @Test
    public void finishingAPictureOfTheMapDoublesThePictureReward() {
        // Only 01.png is finished, so the picture's doubled reward is the one expected.
        finishOnMap("01.png", "01.png");
        tapDoubleAndExpect(CoinAddType.FINISH_DOUBLE_REWARD);
    }
}
