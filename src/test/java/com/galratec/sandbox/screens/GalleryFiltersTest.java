/*
 * Robolectric tests start the game at its main screen through GameDriver, with a LocalSite serving
 * a picture list and one picture file, and reach the library page and filter menu by tapping
 * actors found in the scene2d tree. The site content is put in place before startAtMain so the
 * served list is there when the game loads, and @After stops the site after every test. Where
 * results arrive asynchronously the tests wait with waitFor or runUntil and a time limit, then
 * usually run a little longer before asserting.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Predicate;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.LocalSite;
import com.galratec.sandbox.actors.FilterMenu;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.tools.Translations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.attrs.AppGame;
import app.filter.FilterCompiler;
import app.filter.FilterGroup;
import app.picture.PictureEntry;
import app.screens.CategoryBar;
import app.screens.LibraryScreen;
import app.ui.BaseCardActor;

/** The library page from the start: the card of a served picture opens it; the filter menu filters and gives the back key back. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFiltersTest {
    private LocalSite site;

    @Before
    public void startWithAServedList() throws Exception {
        site = new LocalSite();
        // Two entries: the bundled pictures/1.png and the served online/cat.png.
        site.put("images2.txt", "pictures/1.png,576,1\nonline/cat.png,300,2\n");
        // The served file's bytes are the test resource /pictures/1.png; a missing resource throws
        // NullPointerException here.
        site.put("online/cat.png", getClass().getResourceAsStream("/pictures/1.png").readAllBytes());
        GameDriver.startAtMain();
    }

    @After
    public void stop() {
        site.stop();
    }

    /** The library page's card of the picture, or null. */
    private static Actor card(String name) {
        // Only cards under the LibraryScreen count, so a card for the same picture on another page
        // is ignored.
        return GameDriver.find(a -> a instanceof BaseCardActor && ((BaseCardActor) a).getModel() != null
                && name.equals(((BaseCardActor) a).getModel().getName()) && a.isDescendantOf(GameDriver.find(l -> l instanceof LibraryScreen)));
    }

    /** Closes the dialogs that greet the player and taps the bar's gallery button: the library page shows. */
    private static void toLibrary() {
        GameDriver.tap(ColoringJobTest.uncovered(a -> Translations.get("BOTTOM_GALLERY").equals(GameDriver.text(a))));
        CategoryBar pages = ((MainScreen) GameDriver.screen()).getContener();
        // Waits up to 3000 ms for the bar to select the "New" page, then runs 500 ms more before
        // the test continues.
        assertTrue(GameDriver.runUntil(() -> pages.getSelectedIndex() == pages.indexOfCategory("New"), 3000));
        GameDriver.run(500);
    }

    private static FilterMenu openFilterMenu() {
        // The filter button is found by comparing its style object with the skin's filter_icon
        // style, by identity.
        GameDriver.tap(ColoringJobTest.uncovered(a -> a instanceof ImageButton && ((ImageButton) a).getStyle()
                == AppGame.getCurrentSession().getUiSkin().get("filter_icon", ImageButton.ImageButtonStyle.class)));
        GameDriver.run(1000);
        return (FilterMenu) GameDriver.find(a -> a instanceof FilterMenu);
    }

    /** A finger drags the page up by 40% of the screen. */
    private static void dragUp() {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        // Starts at 80% of the height. Each of the 10 moves shifts y/20, so the finger ends at
        // y/2, which is 40% of the height and 40% of the screen away from the start.
        float x = Gdx.graphics.getWidth() / 2f, y = Gdx.graphics.getHeight() * .8f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            GameDriver.run(20);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * y / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y / 2, 0));
        GameDriver.run(1000);
    }

    @Test
    public void theCardOfAServedPictureOpensItAndATileIsColoured() throws Exception {
        // The served card must exist before the page is opened.
        assertTrue(GameDriver.waitFor(() -> card("down_online@cat") != null));
        toLibrary();
        // the served picture comes last in the page
        for (int i = 0; i < 3 && !GameDriver.tappable(card("down_online@cat")); i++) dragUp();
        ColoringJobTest.openPicture(a -> a == card("down_online@cat"));
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        ColoringJobTest.colourATile(map, GameDriver.picture(map));
    }

    @Test
    public void theLibraryPageShowsItsDailyBonusHeader() {
        toLibrary();
        Actor library = GameDriver.find(a -> a instanceof LibraryScreen);
        assertTrue(GameDriver.describe(), GameDriver.runUntil(() -> GameDriver.find(a -> a.isDescendantOf(library)
                && Translations.get("GALLERY_MIDDLE_DAILY_BONUS").equals(GameDriver.text(a))) != null, 5000));
    }

    @Test
    public void turningAFilterOffTakesItsPicturesOutOfTheLibrary() {
        toLibrary();
        assertTrue(GameDriver.waitFor(() -> card("1") != null && card("down_online@cat") != null)); // the served list is in
        FilterMenu menu = openFilterMenu();
        // the first toggle hides the easy (small) pictures, as the bundled ones are
        GameDriver.tap(GameDriver.find(a -> a instanceof ImageButton && a.isDescendantOf(menu)));
        // Waits up to 5 s for the card to go, then runs another second and checks again, so a card
        // that comes back fails the test.
        assertTrue(GameDriver.runUntil(() -> card("1") == null, 5000));
        GameDriver.run(1000);
        assertNull(card("1"));
    }

    @Test
    public void turningOnlyMediumOffKeepsTheSmallAndLargePicturesAlone() {
        toLibrary();
        FilterMenu menu = openFilterMenu();
        // the second toggle is the medium option
        GameDriver.tap(GameDriver.actors().stream().filter(a -> a instanceof ImageButton && a.isDescendantOf(menu)).skip(1).findFirst().get());
        // Compiles the filters now in force into a predicate, checking the rule directly instead
        // of the cards.
        FilterGroup shown = new FilterGroup();
        shown.addConditions(AppGame.getInstance().getResources().buildActions());
        Predicate<PictureEntry> rule = new FilterCompiler().compileGroup(shown);
        // 576, 10000 and 90000 pixels, passed to setLastUsed; only the middle one must be dropped.
        long[] pixels = {24 * 24, 100 * 100, 300 * 300};
        boolean[] kept = new boolean[3];
        for (int i = 0; i < 3; i++) {
            PictureEntry picture = new PictureEntry("p" + i);
            picture.setLastUsed(pixels[i]);
            kept[i] = rule.evaluate(picture);
        }
        assertTrue(java.util.Arrays.equals(new boolean[] {true, false, true}, kept));
    }

    @Test
    public void afterTheMenuClosesBackGoesThroughThePagesToTheQuitDialog() {
        MainScreen screen = (MainScreen) GameDriver.screen();
        toLibrary();
        openFilterMenu();
        // The first back closes the filter menu. Up to four more walk back through the pages until
        // the quit dialog shows.
        GameDriver.key(KeyEvent.KEYCODE_BACK);
        String quit = Translations.get("MAIN_SCREEN_DIALOG_QUIT_CONTENT");
        for (int i = 0; i < 4 && GameDriver.withText(quit) == null; i++) GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertNotNull(GameDriver.describe(), GameDriver.withText(quit));
        // When the quit dialog shows, the selected page is the header page.
        assertEquals(screen.getContener().getHeaderIndex(), screen.getContener().getSelectedIndex());
    }
}
