/*
 * Holds the shared steps of the colouring flow plus one end-to-end test; BoosterDialogsTest and
 * FinishShareAndWatchTest reuse openAPicture, visibleTile, uncover and colourATile, so a change
 * here changes those tests too. The path is: startAtMain, then uncovered clears the greeting
 * dialogs, openPicture waits for a ColoringScreen holding a TileMap, uncover clears the tutorial
 * until the map shows its labels, and colourATile picks a palette colour and taps a tile. Taps go
 * through screen coordinates, so the program's own input handling does the work. The test ends by
 * letting the program colour the rest and checks that the coin balance rises.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.PictureActor;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.actors.TileStrip;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Translations;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.attrs.AppServices;

/** A player opens a picture from the gallery, colours a tile with the right colour and finishes the picture. */
@RunWith(RobolectricTestRunner.class)
public class ColoringJobTest {
    @Before
    public void startProgram() {
        GameDriver.startAtMain();
    }



    /** Closes the dialogs that greet the player until an actor of the gallery can be tapped; gives that actor. */
    static Actor uncovered(Predicate<Actor> which) {
        // Up to five rounds; each taps a tappable NO_THANKS or DIALOG_OK button and fails at once
        // if neither is tappable. After five rounds the result may still be null when the target
        // is covered.
        for (int i = 0; i < 5 && GameDriver.find(a -> which.test(a) && GameDriver.tappable(a)) == null; i++) {
            Actor close = GameDriver.find(a -> GameDriver.tappable(a) && (Translations.get("NO_THANKS").equals(GameDriver.text(a)) || Translations.get("DIALOG_OK").equals(GameDriver.text(a))));
            assertNotNull("a dialog without a way out covers the gallery:\n" + GameDriver.describe(), close);
            GameDriver.tap(close);
            GameDriver.run(1000);
        }
        return GameDriver.find(a -> which.test(a) && GameDriver.tappable(a));
    }

    /** Closes the dialogs that greet the player, then taps a picture of the gallery. */
    public static void openAPicture() {
        // The exact class match leaves out any subclass of PictureActor.
        openPicture(a -> a.getClass() == PictureActor.class);
    }

    static void openPicture(Predicate<Actor> card) {
        GameDriver.tap(uncovered(card));
        // Waits for both the switch to ColoringScreen and a TileMap on stage before the tile
        // helpers may run.
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        GameDriver.run(1000);
    }

    private static boolean inPalette(Actor actor) {
        // Walks up the parent chain, so a label counts as part of the palette only when some
        // ancestor is a TileStrip; the same number on the map itself never matches.
        for (Actor a = actor; a != null; a = a.getParent())
            if (a instanceof TileStrip) return true;
        return false;
    }

    /** A clean tile that the map shows on screen now, uncovered. */
    static Tile visibleTile(TileMap map, ADescriptor picture) {
        // Scans only chunk (0, 0), using tile coordinates directly as stage coordinates; returns
        // the first CLEAN tile whose point two units inside is hit by the map, or null when none
        // is.
        for (Tile[] column : picture.getSettings().getChunk(0, 0))
            for (Tile tile : column)
                if (tile.getState() == Tile.STATE.CLEAN && map.getStage().hit(tile.getX() + 2, tile.getY() + 2, true) == map)
                    return tile;
        return null;
    }

    private static void tapTile(TileMap map, Tile tile) {
        Vector2 at = map.getStage().stageToScreenCoordinates(new Vector2(tile.getX() + 2, tile.getY() + 2));
        GameDriver.tapAt(at.x, at.y);
    }

    /** Closes what covers the picture (the first-start tutorial) with the back key and zooms in until the numbers show. */
    static void uncover(TileMap map) {
        // Up to 15 rounds: it stops once the centre hits the map and labels are showing; a covered
        // centre gets the back key, an uncovered one without labels gets a tap.
        for (int i = 0; i < 15; i++) {
            Vector2 centre = map.localToStageCoordinates(new Vector2(map.getWidth() / 2, map.getHeight() / 2));
            if (map.getStage().hit(centre.x, centre.y, true) == map && map.isShowingLabels()) return;
            if (map.getStage().hit(centre.x, centre.y, true) != map) {
                GameDriver.key(KeyEvent.KEYCODE_BACK); // the back key closes the topmost dialog
            } else {
                // stageToScreenCoordinates converts centre in place, so the same vector then holds
                // the screen point for the tap.
                map.getStage().stageToScreenCoordinates(centre);
                GameDriver.tapAt(centre.x, centre.y);
            }
            GameDriver.run(1000);
        }
    }

    /** Uncovers the picture, picks a clean tile's colour in the palette and taps the tile: it is coloured. */
    public static void colourATile(TileMap map, ADescriptor picture) {
        uncover(map);
        Tile tile = visibleTile(map, picture);
        assertNotNull("no clean tile on screen:\n" + GameDriver.describe(), tile);
        // the tile's number picks its colour in the palette, then the tile is tapped
        GameDriver.tap(GameDriver.find(a -> tile.getLabel().equals(GameDriver.text(a)) && inPalette(a)));
        assertEquals(tile.getIndex(), map.getSelectedColor());
        tapTile(map, tile);
        assertSame(Tile.STATE.COLORED, tile.getState());
    }

    @Test
    public void colourAPictureAndFinishIt() throws Exception {
        openAPicture();
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        ADescriptor picture = GameDriver.picture(map);
        colourATile(map, picture);

        // the rest is coloured by the program's own batch painter, on the render thread as it does it
        int coins = AppServices.storage.getCloudStore().getCoins();
        Gdx.app.postRunnable(map::colorAll);
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof NewFinishScreen));
        GameDriver.run(1000);
        Actor reward = GameDriver.withText(Translations.get("REWARD"));
        if (reward != null) GameDriver.tap(reward);
        assertTrue(GameDriver.waitFor(() -> AppServices.storage.getCloudStore().getCoins() > coins));
    }
}
