/*
 * Drives the Map page through a MapTestServer that serves the map config and starts the game. One
 * test closes a map and counts the MapPanel's scroll lists. The other two add an ended winter
 * event to the served config. They check that tapping its card's price opens EventDialog, that the
 * buy button starts a purchase whose delivery marks winter bought, and that a card whose time runs
 * out while it is shown gains its lock box once and keeps a tappable price. tearDown backs out of
 * MapScreen before stopping the server.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.galratec.sandbox.Utils.Clock;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.screens.MapScreen;
import com.galratec.sandbox.tools.Translations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.attrs.AppGame;
import app.maps.MapCloseTracker;
import app.maps.MapFlagStore;
import app.maps.MapProgress;
import app.module.MapSettings;
import mapui.MapPanel;
import ui.event.EventDialog;

/** An ended event on the Map page, bought from its card's price through the event dialog. */
@RunWith(RobolectricTestRunner.class)
public class EventDialogBuyTest {
    private MapTestServer server;

    @After
    public void tearDown() {
        // Only MapScreen is backed out of; any other screen is left as it is.
        if (GameDriver.screen() instanceof MapScreen) GameDriver.key(KeyEvent.KEYCODE_BACK);
        server.stop();
    }

    @Test
    public void theMapPageShowsOneListAfterAMapIsClosed() throws Exception {
        server = new MapTestServer();
        server.startGame();
        // describe() is the failure message, so a timeout prints the current screen and its texts.
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.withText("OK") != null));
        GameDriver.tap(GameDriver.withText("OK"));
        GameDriver.tap(GameDriver.withText("Map"));
        // The spring card is found by its actor name.
        GameDriver.tap(GameDriver.find(a -> "spring".equals(a.getName())));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.screen() instanceof MapScreen));
        GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 3000));
        // A second of frames after returning lets the panel settle before its lists are counted.
        GameDriver.run(1000);

        int lists = 0;
        // Only direct children of the first MapPanel found are counted; a ScrollPane nested deeper
        // would not count.
        for (Actor a : ((MapPanel) GameDriver.find(a -> a instanceof MapPanel)).getChildren()) if (a instanceof ScrollPane) lists++;
        assertTrue(lists + " lists", lists == 1);
    }

    @Test
    public void oneTapOnBuyStartsThePurchaseAndItsCompletionReopensTheEvent() throws Exception {
        // Besides the active spring, the config lists winter, an event whose time is over.
        server = new MapTestServer();
        // Winter is spliced in where the config's map list closes, beside spring, with an English
        // label and show set.
        server.put("map/maps.json", MapTestServer.CONFIG.replace("}}}", "},\"winter\":{\"label\":{\"en\":\"Winter\"},\"show\":true}}}").getBytes());
        server.put("map/winter/banner.png", MapTestServer.png(16, 16));
        server.put("map/winter/map.json", MapTestServer.MAP.getBytes());
        // This test value is the price the listener later resolves for consume.world to find the
        // price label on the card.
        BillingClient.setPriceForTest("consume.world", 2990000L, "USD");
        Preferences prefs = server.startGame();
        MapSettings settings = new MapSettings();
        Clock clock = new Clock();
        // The test builds its own MapProgress over the game's prefs so that the bought flag can be
        // polled from here.
        MapProgress progress = new MapProgress(prefs, settings, clock, new MapCloseTracker(prefs, settings, clock), new MapFlagStore(prefs));

        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.withText("OK") != null));
        GameDriver.tap(GameDriver.withText("OK"));
        GameDriver.tap(GameDriver.withText("Map"));
        Actor card = GameDriver.find(a -> "winter".equals(a.getName()));
        assertNotNull(GameDriver.describe(), card);
        // Waits for the card's own event image to have a drawable before looking for the price.
        assertTrue(GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof Image && "event".equals(a.getName())
                && a.isDescendantOf(card) && ((Image) a).getDrawable() != null) != null));
        Actor price = GameDriver.withText(AppGame.getInstance().getListener().resolve("consume.world"));
        // tappable confirms that nothing covers the price, so the tap below reaches it.
        assertTrue(GameDriver.describe(), price != null && price.isDescendantOf(card) && GameDriver.tappable(price));

        GameDriver.tap(price);
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof EventDialog) != null));
        Group dialog = (Group) GameDriver.find(a -> a instanceof EventDialog);
        // The buy button is matched by its translated text and must lie inside the dialog, so a
        // like-named actor elsewhere is skipped.
        GameDriver.tap(GameDriver.find(a -> Translations.get("EVENT_BUY").equals(GameDriver.text(a)) && a.isDescendantOf(dialog)));
        // The listener's items are the message, so a failure lists every request it recorded.
        assertTrue("the store's purchase flow opened: " + AppGame.getInstance().getListener().getItems(),
                AppGame.getInstance().getListener().getItems().contains("Request purchase consume.world", false));
        // Requesting the purchase alone does not mark winter bought; only the delivery below does.
        assertFalse(progress.hasBought("winter"));

        BillingClient.deliverPurchaseForTest("consume.world");
        // The delivery takes effect on later frames, so it is polled for up to 3 s.
        assertTrue(GameDriver.runUntil(() -> progress.hasBought("winter"), 3000));
        // With winter bought, tapping its card must now open MapScreen.
        GameDriver.tap(GameDriver.find(a -> "winter".equals(a.getName())));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.screen() instanceof MapScreen));
    }

    /**
     * Counts the visible actors named nameBoxWithLock inside the card. actors() skips hidden
     * branches, so a hidden box is not counted.
     */
    private static int nameBoxes(Group card) {
        int n = 0;
        for (Actor a : GameDriver.actors()) if ("nameBoxWithLock".equals(a.getName()) && a.isDescendantOf(card)) n++;
        return n;
    }

    @Test
    public void aCardWhoseTimeRunsOutOnThePageGetsItsActionsOnce() throws Exception {
        // winter was opened 7 days (the default run) less 30 s ago: its time runs out while its card is shown
        long end = System.currentTimeMillis() + 30000;
        Properties saved = new Properties();
        // The open time is in seconds. It is set to end/1000 minus 604800 (7 days), so the close
        // falls 30 s from now. For example, with end/1000 at 1,000,030 the open time is 395,230.
        saved.setProperty("map_close_winter_open_at", String.valueOf(end / 1000 - 7 * 24 * 3600));
        // The prefs XML is written into Robolectric's shared_prefs folder before the game starts,
        // so the game finds it as saved data.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "shared_prefs/.xml");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) { saved.storeToXML(out, null); }
        // as in a fresh process, the map's objects read these saved values, not those of an earlier test's program
        java.lang.reflect.Field holder = app.module.MapComponentHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
        server = new MapTestServer();
        server.put("map/maps.json", MapTestServer.CONFIG.replace("}}}", "},\"winter\":{\"label\":{\"en\":\"Winter\"},\"show\":true}}}").getBytes());
        server.put("map/winter/banner.png", MapTestServer.png(16, 16));
        server.startGame();

        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.withText("OK") != null));
        GameDriver.tap(GameDriver.withText("OK"));
        GameDriver.tap(GameDriver.withText("Map"));
        Group card = (Group) GameDriver.find(a -> "winter".equals(a.getName()));
        assertNotNull(GameDriver.describe(), card);
        // Before its end the card shows no lock box.
        assertEquals("shown before its end", 0, nameBoxes(card));
        // Frames run until 3 s past the end, capped at 60 s. The result is not asserted because
        // the checks below report the state.
        GameDriver.runUntil(() -> System.currentTimeMillis() > end + 3000, 60000);

        // one set of actions, and they stay: its price still opens the event dialog
        assertEquals(GameDriver.describe(), 1, nameBoxes(card));
        Actor price = GameDriver.withText(AppGame.getInstance().getListener().resolve("consume.world"));
        assertTrue(GameDriver.describe(), price != null && price.isDescendantOf(card) && GameDriver.tappable(price));
    }
}
