/*
 * Walks the designer-room flow: the home tab, the designer-room entry, painting by tapping the
 * map's centre, back to main, the my-pictures tab, and reopening the drawing by its image key.
 * tapWhenFree clears whatever dialogs cover an actor before tapping it, and bottomButton picks a
 * ButtonBar button by its position. The reopened descriptor must be a new object with the same
 * name, holding the same painted tile.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.ButtonBar;
import com.galratec.sandbox.actors.PictureActor;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Translations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



/** A player opens a new canvas in the designer room, paints on it, leaves, and finds the drawing again. */
@RunWith(RobolectricTestRunner.class)
public class DrawingJobTest {
    @Before
    public void startProgram() {
        GameDriver.startAtMain();
    }



    /** Closes dialogs with the back key until the actor can be tapped, then taps it. */
    private static void tapWhenFree(java.util.function.Predicate<Actor> which) {
        // Up to eight rounds; a NO_THANKS or DIALOG_OK button is preferred, otherwise the back key
        // is used. It fails with the stage description if the actor is still not tappable.
        for (int i = 0; i < 8 && GameDriver.find(a -> which.test(a) && GameDriver.tappable(a)) == null; i++) {
            Actor close = GameDriver.find(a -> GameDriver.tappable(a) && (Translations.get("NO_THANKS").equals(GameDriver.text(a)) || Translations.get("DIALOG_OK").equals(GameDriver.text(a))));
            if (close != null) GameDriver.tap(close);
            else GameDriver.key(KeyEvent.KEYCODE_BACK);
            GameDriver.run(1000);
        }
        Actor actor = GameDriver.find(a -> which.test(a) && GameDriver.tappable(a));
        assertNotNull(GameDriver.describe(), actor);
        GameDriver.tap(actor);
    }

    private static void bottomButton(int index) {
        tapWhenFree(a -> a instanceof Button && a.getParent() instanceof ButtonBar
                && indexAmongButtons(a) == index);
        GameDriver.run(1000);
    }

    /**
     * Counts only Button children that come before the given one, so other children don't shift
     * positions: with children Image, A, B, button B gives 1. Returns -1 when the actor is not
     * found among its parent's children.
     */
    private static int indexAmongButtons(Actor button) {
        int i = 0;
        for (Actor child : button.getParent().getChildren()) {
            if (child == button) return i;
            if (child instanceof Button) i++;
        }
        return -1;
    }

    private static TileMap openedMap() {
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof ColoringScreen && GameDriver.find(a -> a instanceof TileMap) != null));
        GameDriver.run(1000);
        return (TileMap) GameDriver.find(a -> a instanceof TileMap);
    }

    /**
     * Returns the first non-null tile in any chunk whose index is not -1; such a tile is treated
     * here as painted.
     */
    private static Tile paintedTile(ADescriptor drawing) {
        for (Tile[][] chunk : drawing.getSettings().getChunks())
            for (Tile[] column : chunk)
                for (Tile tile : column)
                    if (tile != null && tile.getIndex() != -1) return tile;
        return null;
    }

    @Test
    public void newCanvasIsSavedAndReopened() throws Exception {
        bottomButton(0); // home
        tapWhenFree(a -> Translations.get("GALLERY_RIGHT_DESIGNER_ROOM").equals(GameDriver.text(a)));
        TileMap map = openedMap();
        ADescriptor drawing = GameDriver.picture(map);
        // A DRAW image type confirms that the designer room opened a new canvas.
        assertSame(ADescriptor.IMAGE_TYPE.DRAW, drawing.getImageType());

        // Up to four tries: the back key when something covers the centre, otherwise a tap there;
        // it stops as soon as a painted tile exists.
        for (int i = 0; i < 4 && paintedTile(drawing) == null; i++) {
            Vector2 centre = map.localToStageCoordinates(new Vector2(map.getWidth() / 2, map.getHeight() / 2));
            if (map.getStage().hit(centre.x, centre.y, true) != map) {
                GameDriver.key(KeyEvent.KEYCODE_BACK);
            } else {
                map.getStage().stageToScreenCoordinates(centre);
                GameDriver.tapAt(centre.x, centre.y);
            }
            GameDriver.run(500);
        }
        Tile painted = paintedTile(drawing);
        assertNotNull(painted);

        GameDriver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof MainScreen));
        GameDriver.run(1000);
        bottomButton(3); // my pictures
        // The key is read before leaving, because the gallery actor is matched by having the image
        // key as its name.
        String key = drawing.getImageKey();
        tapWhenFree(a -> a instanceof PictureActor && key.equals(a.getName()));
        TileMap reopened = openedMap();
        ADescriptor again = GameDriver.picture(reopened);
        // A different descriptor object with the same name shows the drawing was loaded again; the
        // tile at the same row and column must keep its index.
        assertNotSame(drawing, again);
        assertEquals(drawing.getDescriptorName(), again.getDescriptorName());
        Tile restored = again.getSettings().getTileAt(painted.getRow(), painted.getColumn(), false);
        assertNotNull(restored);
        assertEquals(painted.getIndex(), restored.getIndex());
    }
}
