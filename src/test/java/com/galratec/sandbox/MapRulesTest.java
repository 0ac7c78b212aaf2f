/*
 * Checks map rules against a game started by MapTestServer. Each test uses a MapController over
 * two picture layouts and a MapProgress over the game's prefs, with MapSettings overridden so
 * picture types alternate 1 and 3. The tests cover unlocking and completion, the Expiry and
 * BannerSlot rules for active, ended and bought events, and MapConfigManager fetching maps.json
 * only when its stored version differs or after a failed download. setUp must run first because
 * every object shares the prefs the server's game returns.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppState;
import app.banners.BannerSlot;
import app.banners.Expiry;
import app.banners.SaveSync;
import app.gallery.ImageDownloader;
import app.gallery.ImageLayout;
import app.gallery.ProgressStats;
import app.maps.MapCloseTracker;
import app.maps.MapFlagStore;
import app.maps.MapItem;
import app.maps.MapItemFactory;
import app.maps.MapProgress;
import app.module.MapController;
import app.module.MapSettings;
import config.maps.MapConfigManager;

/** Rules of the map of events: item states, event timers, the config refresh by version. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    private MapTestServer server;
    private Preferences prefs;
    private MapSettings settings;
    private MapCloseTracker tracker;
    private MapProgress progress;

    @Before
    public void setUp() throws Exception {
        server = new MapTestServer();
        prefs = server.startGame();
        // The pictures of a map alternate: at once (1), after the delay (3).
        settings = new MapSettings() {
            @Override
            public int[] getImageTypes() {
                return new int[]{1, 3};
            }
        };
        Clock clock = new Clock();
        // The tracker and progress get the same settings and Clock, and progress is also given the
        // tracker.
        tracker = new MapCloseTracker(prefs, settings, clock);
        progress = new MapProgress(prefs, settings, clock, tracker, new MapFlagStore(prefs));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MapController controller(Array<ImageLayout> items) {
        // Each call builds a new controller with its own item factory and flag store; only prefs,
        // progress and settings are shared between builds.
        MapController controller = new MapController(new MapItemFactory(prefs, new MapFlagStore(prefs)), progress, settings, new SaveSync(progress));
        // After this, each layout's getImage returns the MapItem the tests cast and inspect.
        controller.initialize("spring", new String[]{"bg1.png"}, items);
        return controller;
    }

    private static Array<ImageLayout> layouts() {
        Array<ImageLayout> items = new Array<>();
        items.add(new ImageLayout(0, 0, 10, 10, "01.png"));
        items.add(new ImageLayout(20, 0, 10, 10, "02.png"));
        return items;
    }

    @Test
    public void finishedItemUnlocksNextAndAllFinishedCompleteTheMap() {
        Array<ImageLayout> items = layouts();
        MapController map = controller(items);
        MapItem first = (MapItem) items.get(0).getImage(), second = (MapItem) items.get(1).getImage();
        // Before any finish, the first picture is in state 1 and the second in state 0.
        assertEquals(1, first.getState());
        assertEquals(0, second.getState());

        // Finishing the first picture unlocks the second; type 3 makes it wait the delay (15 minutes).
        first.setFeatured(true);
        map.unlockNext(first);
        assertEquals(3, second.getState());
        assertEquals(3, progress.getType("spring", "02.png"));
        assertFalse(second.isAvailable());
        // The remaining time must be 900000 ms, within 5 s for the time that passes after the
        // unlock.
        assertEquals(15 * 60 * 1000, second.getAvailability().getRemainingMillis(), 5000);
        assertFalse(progress.hasFinished("spring"));

        // Both pictures finished: the next build of the map marks it finished.
        prefs.putString(first.getId(), "3;true");
        prefs.putString(second.getId(), "3;true");
        prefs.flush();
        MapController again = controller(layouts());
        assertTrue(again.isComplete());
        assertTrue(progress.hasFinished("spring"));
        // The finish count must match the two finished pictures.
        assertEquals(2, progress.getFinishCount("spring"));
    }

    @Test
    public void eventTimersActiveEndedAndUnlimited() {
        // Active: opening starts map_close_after (7) days; an extension adds event_add_time_in_minutes (60).
        long now = TimeUtils.millis() / 1000;
        progress.markOpened("spring");
        // 7 days is 604800 s; the 2 s tolerance covers the clock moving between now and
        // markOpened.
        assertEquals(now + 7 * 86400, progress.getCloseTime("spring"), 2);
        tracker.accumulateTime("spring");
        Expiry active = new Expiry(progress.getCloseTime("spring"), settings.getEventAlarmMinutes());
        assertTrue(active.isActive());
        // Expects 10139 minutes (7*1440 = 10080, plus 60, less 1), within 1, so the extension must
        // have been added.
        assertEquals(7 * 1440 + 60 - 1, active.minutesLeft(), 1);
        assertFalse(active.isExpiringSoon());
        // An active event's banner is not available, even with nothing finished.
        assertFalse(new BannerSlot("spring", "Spring", new ProgressStats(0, 2, false, false), active, null).isAvailable());
        // 30 minutes left against a 60-minute alarm counts as expiring soon.
        assertTrue(new Expiry(now + 30 * 60, 60).isExpiringSoon());

        // Ended: the time is up, the event is closed.
        Expiry ended = new Expiry(now - 60, 60);
        assertFalse(ended.isActive());
        // An ended Expiry reports -1 minutes left.
        assertEquals(-1, ended.minutesLeft());
        // Once the event has ended, a banner with 1 of 2 pictures finished is available.
        assertTrue(new BannerSlot("spring", "Spring", new ProgressStats(1, 2, false, false), ended, null).isAvailable());

        // Unlimited: a bought event stays open after its time.
        assertFalse(new BannerSlot("spring", "Spring", new ProgressStats(1, 2, false, true), ended, null).isAvailable());
    }

    @Test
    public void configIsDownloadedAgainOnlyWhenItsVersionChanged() {
        // A separate named prefs store holds this test's config version apart from other stores.
        Preferences store = Gdx.app.getPreferences("map-rules");
        // Hits are compared with the count taken before, since the game's own start may already
        // have fetched maps.json.
        int before = server.hits("map/maps.json");

        MapConfigManager first = new MapConfigManager(new ImageDownloader(), store, "de", progress);
        first.prepare();
        assertTrue(GameDriver.waitFor(first::isReady));
        assertEquals(before + 1, server.hits("map/maps.json"));
        // After the download, the stored version is 1.
        assertEquals(1, store.getInteger("map_config_version"));
        assertEquals("spring", first.getActiveMap());
        // The label is the German one because the manager was created for "de".
        assertEquals("Fruehling", first.getMaps().first().getLabel());

        // Same version: the cached file is read, nothing is downloaded.
        MapConfigManager cached = new MapConfigManager(new ImageDownloader(), store, "de", progress);
        cached.prepare();
        // No wait is needed: with the version cached, the manager is ready as soon as prepare
        // returns.
        assertTrue(cached.isReady());
        assertEquals(before + 1, server.hits("map/maps.json"));

        // Another version: downloaded again.
        store.putInteger("map_config_version", 0);
        MapConfigManager refreshed = new MapConfigManager(new ImageDownloader(), store, "de", progress);
        refreshed.prepare();
        assertTrue(GameDriver.waitFor(refreshed::isReady));
        assertEquals(before + 2, server.hits("map/maps.json"));
        assertEquals(1, store.getInteger("map_config_version"));
    }

    @Test
    public void configIsLoadedOnTheNextPrepareAfterAFailedDownload() {
        Preferences store = Gdx.app.getPreferences("map-rules-offline");
        MapConfigManager maps = new MapConfigManager(new ImageDownloader(), store, "de", progress);
        // The site URL now points at a path nothing is served from on the same server, so the
        // config request fails while its hit is still counted.
        AppState.websiteUrl = server.url() + "offline/";
        maps.prepare();
        assertTrue(GameDriver.waitFor(() -> server.hits("offline/map/maps.json") == 1));

        // Back online: a later prepare downloads the config once the failure is reported.
        AppState.websiteUrl = server.url();
        // Each poll calls prepare again, so calls made before the failure is handled do no harm,
        // and a later one downloads the config.
        assertTrue(GameDriver.waitFor(() -> {
            maps.prepare();
            return maps.isReady();
        }));
        assertEquals("spring", maps.getActiveMap());
    }
}
