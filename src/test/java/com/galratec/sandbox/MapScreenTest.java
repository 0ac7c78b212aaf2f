/*
 * Drives the game through GameDriver from the main screen to the event map. It checks what the map
 * downloads, which node it offers, how finishing a picture moves it on, and how a finished or
 * locked map reacts. Each test starts a fresh MapTestServer, whose startGame points the game's
 * website at it and waits for MainScreen. setUp then builds its own MapProgress over the same
 * prefs, so tests can seed or read map state directly. Most waits pass GameDriver.describe() as
 * the assertion message, so a failure prints what was on screen.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.Utils.Clock;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.screens.MapScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hud.FinishDialog;
import app.hud.MapNodePopup;
import app.map2.EventBannerPanel;
import app.maps.MapCloseTracker;
import app.maps.MapFlagStore;
import app.maps.MapProgress;
import app.module.MapSettings;
import preferences.SettingsLoader;
import ui.screen.ReloadButtonPanel;

/** The map of events as a player meets it: opened from the home banner, served by a local server. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private MapTestServer server;
    private Preferences prefs;
    /**
     * Built over the same prefs the game reads, so setType and hasFinished here see and change
     * what the map screen uses.
     */
    private MapProgress progress;

    @Before
    public void setUp() throws Exception {
        server = new MapTestServer();
        // Has to run before the MapProgress below is built, because the prefs come from the
        // started game.
        prefs = server.startGame();
        MapSettings settings = new MapSettings();
        Clock clock = new Clock();
        // The close tracker and the flag store share the same prefs, settings and clock as
        // progress itself.
        progress = new MapProgress(prefs, settings, clock, new MapCloseTracker(prefs, settings, clock), new MapFlagStore(prefs));
    }

    @After
    public void tearDown() {
        // Leaves the map as a player does, so its subscriptions end with the test.
        if (GameDriver.screen() instanceof MapScreen) GameDriver.key(KeyEvent.KEYCODE_BACK);
        // Frees the port; each test's setUp makes a new server.
        server.stop();
    }

    /** Closes the first day's bonus, goes to the home page and taps the event's banner there. */
    private void tapEventBanner() {
        // The first-day bonus dialog must be closed with its OK before Home can be tapped; the
        // second wait makes sure the dialog is gone.
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.withText("OK") != null));
        GameDriver.tap(GameDriver.withText("OK"));
        assertTrue(GameDriver.waitFor(() -> GameDriver.withText("OK") == null));
        GameDriver.tap(GameDriver.withText("Home"));
        // Lets the game run 1500 ms so the home page is laid out before the banner is looked for.
        GameDriver.run(1500);
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof EventBannerPanel) != null));
        GameDriver.tap(GameDriver.find(a -> a instanceof EventBannerPanel));
    }

    /** Opens the map from home and waits for it with its nodes. */
    private MapScreen openMap() {
        tapEventBanner();
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.screen() instanceof MapScreen));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof MapNodePopup) != null));
        // the camera moves to the active item as it is added; frames draw before a tap lands there
        GameDriver.run(500);
        return (MapScreen) GameDriver.screen();
    }

    @Test
    public void mapIsDownloadedShowsTheActiveItemAndBackReturnsHome() {
        openMap();
        // Opening the map fetches each file exactly once, so a second fetch of the config, the map
        // or the background fails here.
        assertEquals(1, server.hits("map/maps.json"));
        assertEquals(1, server.hits("map/spring/map.json"));
        assertEquals(1, server.hits("map/spring/bg1.png"));
        // The popup is named after the picture file of its node; with nothing finished that is the
        // first one, 01.png.
        assertEquals("01.png", GameDriver.find(a -> a instanceof MapNodePopup).getName());

        GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 3000));
    }

    @Test
    public void activeItemIsColouredAndTheMapOpensTheNext() {
        // Adds a third image at 300,200 by splicing it in before the closing braces that end MAP,
        // so the counter reads 0/3 instead of 0/2.
        server.put("map/spring/map.json", MapTestServer.MAP.replace("}}}", "},\"03.png\":{\"x\":300,\"y\":200,\"width\":60,\"height\":60}}}").getBytes());
        // The delay holds for every answer from here on, so the downloads in openMap are slowed
        // too.
        server.delay = 500; // the node's own picture is still on its way when the player taps it
        openMap();
        assertNotNull(GameDriver.describe(), GameDriver.withText("0/3"));
        GameDriver.tap(GameDriver.find(a -> a instanceof MapNodePopup));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof TileMap) != null));
        // The tapped node's picture is still fetched only once, although it was on its way when
        // the tap came.
        assertEquals(1, server.hits("map/spring/01.png"));

        // Runs colorAll on the game thread through postRunnable; finishing the picture this way
        // brings up the FinishDialog.
        Gdx.app.postRunnable(((TileMap) GameDriver.find(a -> a instanceof TileMap))::colorAll);
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof FinishDialog) != null));
        // Once 01.png is finished, the popup moves to 02.png and the counter to 1/3.
        assertEquals("02.png", GameDriver.find(a -> a instanceof MapNodePopup).getName());
        assertNotNull(GameDriver.describe(), GameDriver.withText("1/3"));
    }

    @Test
    public void completedMapStaysOnNoAndIsResetOnYes() {
        // Both pictures of the served map are saved as finished before the map opens, so it opens
        // as completed and shows the reload panel instead of a node popup.
        MapTestServer.finishPictures(prefs, "01.png", "02.png");
        tapEventBanner();
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof ReloadButtonPanel) != null));
        MapScreen completed = (MapScreen) GameDriver.screen();
        // The test's own MapProgress reads the same prefs and also reports the spring map as
        // finished.
        assertTrue(progress.hasFinished("spring"));

        GameDriver.tap(GameDriver.find(a -> a instanceof ReloadButtonPanel));
        // No keeps the finished map: the dialog closes and the same screen instance stays.
        GameDriver.tap(((Dialog2) GameDriver.find(a -> a instanceof Dialog2)).getNo());
        assertNull(GameDriver.describe(), GameDriver.find(a -> a instanceof Dialog2));
        assertSame(completed, GameDriver.screen());

        GameDriver.tap(GameDriver.find(a -> a instanceof ReloadButtonPanel));
        Actor dialog = GameDriver.find(a -> a instanceof Dialog2);
        assertNotNull(GameDriver.describe(), dialog);
        GameDriver.tap(((Dialog2) dialog).getYes());
        // Yes replaces the screen with a new MapScreen whose first node is active again.
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() != completed && GameDriver.find(a -> a instanceof MapNodePopup) != null));
        assertEquals("01.png", GameDriver.find(a -> a instanceof MapNodePopup).getName());
        // After the reset, the saved settings of 01.png no longer report it as featured.
        assertFalse(SettingsLoader.loadPlain(prefs, MapTestServer.pictureId(prefs, "01.png")).isFeatured());
    }

    @Test
    public void lockedItemWithTimerSaysHowLongItWaits() {
        MapTestServer.finishPictures(prefs, "01.png");
        // Sets the type of 02.png in the spring map to 3. With 01.png finished, 02.png is the next
        // node, and the test expects it to be locked behind a timer.
        progress.setType("spring", "02.png", 3);
        openMap();
        Actor locked = GameDriver.find(a -> a instanceof MapNodePopup);
        assertEquals("02.png", locked.getName());

        GameDriver.tap(locked);
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof Dialog2) != null));
        // The wait text is searched for in the whole screen description, not in the dialog actor
        // alone.
        assertTrue(GameDriver.describe(), GameDriver.describe().contains("This picture opens in 15 min"));
    }
}
