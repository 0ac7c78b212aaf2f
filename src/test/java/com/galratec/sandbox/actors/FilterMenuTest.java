/*
 * Builds a FilterMenu on its own stage over a launched game, taps its buttons through stage touch
 * events and checks which of five fixed PictureEntry objects pass the predicate compiled from the
 * user profile's filter actions. The toggles change AppState's user profile and the
 * mainGalleryFilter preference, which a new GalleryFilters reads back. buttons holds every
 * ImageButton in depth-first order, so the row constants index the toggles and peek() is the last
 * button, the reset.
 */
package com.galratec.sandbox.actors;

import com.galratec.sandbox.GameDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.Utils.GalleryFilters;
import com.galratec.sandbox.tools.Translations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.filter.FilterCompiler;
import app.filter.FilterGroup;
import app.picture.PictureEntry;

/** What the filter menu's toggles and reset button do to the pictures the gallery lists. */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {
    // order of the menu rows: easy, medium, challenging, premium, hidden, finished
    private static final int EASY = 0, MEDIUM = 1, CHALLENGING = 2, PREMIUM = 3, HIDDEN = 4;
    private Stage stage;
    private FilterMenu menu;
    private final Array<ImageButton> buttons = new Array<>();

    @Before
    public void openMenu() {
        GameDriver.launcher();
        // Lets the launched program finish its start-up work on the main looper before the menu is
        // built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        stage = new Stage(new ScreenViewport());
        menu = new FilterMenu();
        stage.addActor(menu);
        menu.show();
        // Runs the actions queued by show() before the buttons are collected.
        frames();
        collect(menu);
    }

    /**
     * Acts and draws four frames of 0.2 s each, 0.8 s in all, so that queued actions play out.
     */
    private void frames() {
        for (int i = 0; i < 4; i++) {
            stage.act(0.2f);
            stage.draw();
        }
    }

    private void collect(Actor actor) {
        if (actor instanceof ImageButton) buttons.add((ImageButton) actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child);
    }

    private void tap(Actor actor) {
        // The centre goes from local to stage to screen coordinates, because Stage.touchDown takes
        // screen coordinates; down and up at one point with pointer 0 and button 0 make a single
        // click.
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
        frames();
    }

    private static String toggleText(ImageButton toggle) {
        FitLabel label = null;
        // The label sits in the toggle's last child group; if several FitLabels are there the last
        // wins, and a toggle without one throws NullPointerException.
        for (Actor a : ((Group) toggle.getChildren().peek()).getChildren()) if (a instanceof FitLabel) label = (FitLabel) a;
        return label.getLabel().getText().toString();
    }

    private static PictureEntry picture(String name, long pixels, boolean premium, boolean hidden) {
        PictureEntry p = new PictureEntry(name);
        p.setLastUsed(pixels);
        p.setHidden(premium);
        p.setFavorite(hidden);
        return p;
    }

    /**
     * Sizes 1,024, 10,000 and 90,000 pixels; the premium and hidden pictures share MID's size, so
     * the medium toggle affects them too.
     */
    private static final PictureEntry SMALL = picture("small", 32 * 32, false, false);
    private static final PictureEntry MID = picture("mid", 100 * 100, false, false);
    private static final PictureEntry BIG = picture("big", 300 * 300, false, false);
    private static final PictureEntry PREMIUM_PIC = picture("premium", 100 * 100, true, false);
    private static final PictureEntry HIDDEN_PIC = picture("hidden", 100 * 100, false, true);

    /** The pictures the gallery lists under the profile's current filters. */
    private static String listed() {
        FilterGroup group = new FilterGroup();
        group.addConditions(AppState.getUserProfile().buildActions());
        // A fresh group and compiler on each call, so the result follows the profile as it is now;
        // names are joined by commas in array order, and the string is empty when none pass.
        Predicate<PictureEntry> shown = new FilterCompiler().compileGroup(group);
        StringBuilder names = new StringBuilder();
        for (PictureEntry p : new PictureEntry[] {SMALL, MID, BIG, PREMIUM_PIC, HIDDEN_PIC}) {
            if (shown.evaluate(p)) names.append(names.length() > 0 ? "," : "").append(p.getId());
        }
        return names.toString();
    }

    private static boolean enabled(GalleryFilters filters, int row) {
        return ((GalleryFilters.FilterOption) filters.getFilters().get(row)).isEnabled();
    }

    @Test
    public void togglesTakeTheirPicturesOutOfTheListAndAreKept() {
        // Six toggles plus the reset button; at start everything except hidden is listed, and the
        // premium toggle offers to hide.
        assertEquals(7, buttons.size);
        assertEquals("small,mid,big,premium", listed());
        assertEquals(Translations.get("FILTER_MENU_HIDE_BUTTON"), toggleText(buttons.get(PREMIUM)));

        tap(buttons.get(PREMIUM));
        assertEquals("small,mid,big", listed());
        assertEquals(Translations.get("FILTER_MENU_SHOW_BUTTON"), toggleText(buttons.get(PREMIUM)));
        tap(buttons.get(HIDDEN));
        assertEquals("small,mid,big,hidden", listed());

        // One flag per menu row in order, now premium false and hidden true; a GalleryFilters
        // built afterwards reads the same values.
        assertEquals("true;true;true;false;true;true", AppGame.getInstance().getPrefs().getString("mainGalleryFilter"));
        GalleryFilters reloaded = new GalleryFilters();
        assertFalse(enabled(reloaded, PREMIUM));
        assertTrue(enabled(reloaded, HIDDEN));
    }

    @Test
    public void difficultyTogglesKeepTheOtherSizes() {
        // Each difficulty toggle drops its size: easy removes small, challenging removes big, and
        // medium removes mid along with premium, which shares its size, leaving an empty list.
        tap(buttons.get(EASY));
        assertEquals("mid,big,premium", listed());
        tap(buttons.get(CHALLENGING));
        assertEquals("mid,premium", listed());
        tap(buttons.get(MEDIUM));
        assertEquals("", listed());
    }

    @Test
    public void resetShowsEverythingButHiddenAgain() {
        tap(buttons.get(EASY));
        tap(buttons.get(PREMIUM));
        tap(buttons.get(HIDDEN));
        assertFalse(AppState.getUserProfile().allEnabled());

        // The reset re-enables every row except hidden, which stays unchecked, and writes the
        // matching flags.
        tap(buttons.peek());
        assertTrue(AppState.getUserProfile().allEnabled());
        assertEquals("small,mid,big,premium", listed());
        assertTrue(buttons.get(EASY).isChecked());
        assertFalse(buttons.get(HIDDEN).isChecked());
        assertEquals("true;true;true;true;false;true", AppGame.getInstance().getPrefs().getString("mainGalleryFilter"));
    }

    @Test
    public void reopeningShowsTheProfileAsChangedElsewhere() {
        tap(buttons.get(PREMIUM));
        // the gallery's "reset filters" tile
        AppState.getUserProfile().enableAll();
        // Changing the profile directly does not refresh the toggles; only show() reads the
        // profile again and checks premium.
        assertFalse(buttons.get(PREMIUM).isChecked());

        menu.show();
        assertTrue(buttons.get(PREMIUM).isChecked());
    }
}
