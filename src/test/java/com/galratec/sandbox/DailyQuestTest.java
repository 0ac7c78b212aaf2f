/*
 * Points the game's website URL at a local MapTestServer, starts the game so it comes back to the
 * main screen with the daily calendar open, and taps a day cell. One test serves today's picture
 * and checks it is fetched exactly once and opened for colouring under a daily_ file name. The
 * other backdates the player's first day so yesterday counts as missed, and expects the
 * MissedPictureDialog.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.actors.DailyQuestCalendar;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.dialog.MissedPictureDialog;
import eventbus.EventBus;

/** The daily pictures' calendar: a day's picture is downloaded and opened for colouring; a missed day says so. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuestTest {
    private MapTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MapTestServer();
        // The URL is set before the game starts, so every daily picture path built from it reaches
        // the local server.
        AppState.websiteUrl = server.url() + "site";
        AppState.selectedIndex = AppState.lastSelected = -1; // the calendar opens on this month
        EventBus.clear(); // no subscriber left from the other test's game
        GameDriver.goOnline();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        server.stop();
    }

    /** Starts the game as after a daily picture: coming back to the main screen shows the calendar. */
    private static void startToCalendar(Runnable beforeCalendar) {
        AppState.tutorialShown = true;
        GameDriver.start();
        // beforeCalendar runs after start but before the main screen is awaited, so it can change
        // stored data before the calendar is built.
        beforeCalendar.run();
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof MainScreen));
        // describe is used as the failure message, so a calendar that never shows its first day
        // reports GameDriver's view of the scene.
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> day(1) != null));
        GameDriver.run(1000); // the calendar slides in
    }

    /** The day's number in the calendar, drawn on the day's cell. */
    private static Actor day(int dayOfMonth) {
        Actor calendar = GameDriver.find(a -> a instanceof DailyQuestCalendar);
        // Returns null until the calendar exists, and after that the first actor inside it whose
        // text is the day number.
        return calendar == null ? null : GameDriver.find(a -> a.isDescendantOf(calendar) && String.valueOf(dayOfMonth).equals(GameDriver.text(a)));
    }

    @Test
    public void todaysPictureIsDownloadedAndOpensForColouring() throws Exception {
        startToCalendar(() -> { });
        // The picture's number is the current entry's offset, and the server must hold the file
        // under that number.
        long number = AppGame.getInstance().getStage().entryNow().getOffset();
        // Serves a test PNG from the test resources at the daily path for that number.
        server.put("site/daily/" + number + ".png", getClass().getResourceAsStream("/pictures/1.png").readAllBytes());

        GameDriver.tap(day(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        // The server saw exactly one request for the file.
        assertEquals(1, server.hits("site/daily/" + number + ".png"));
        PixelDescriptor picture = (PixelDescriptor) GameDriver.picture((TileMap) GameDriver.find(a -> a instanceof TileMap));
        // The opened picture's file is named daily_ followed by the same number.
        assertEquals("daily_" + number + ".png", picture.getFile().name());
    }

    @Test
    public void aMissedDayShowsTheMissedPictureDialog() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The calendar opens on yesterday's month and year, so yesterday's cell is present even
        // when today is the first of a month.
        AppState.selectedIndex = yesterday.get(Calendar.MONTH);
        AppState.lastSelected = yesterday.get(Calendar.YEAR);
        // the player first came two days ago and skipped yesterday
        startToCalendar(() -> AppServices.Storage.getCloudStore().setTime(AppGame.getInstance().getActionQueue().getEpochDays() - 2));

        GameDriver.tap(day(yesterday.get(Calendar.DAY_OF_MONTH)));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof MissedPictureDialog) != null));
    }
}
