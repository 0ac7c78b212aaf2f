/*
 * Runs the game under Robolectric and checks colouring rules on small generated pictures. Each
 * test writes a png, builds a PixelDescriptor from it, lays a TileMap over a full-screen stage and
 * taps tiles at screen coordinates, then inspects tile states, per-colour counts, booster counters
 * and progress. startProgram must reach MainScreen first because descriptors are built from
 * AppGame's service config; stopProgram tears the launcher down so the next test starts a new
 * program.
 */
package com.galratec.sandbox.actors;

import com.galratec.sandbox.GameDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.Utils.UpdateReason;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import eventbus.EventBus;

/** Rules of colouring: the grid and palette built from a png, taps, boosters, undo, and saved progress. */
@RunWith(RobolectricTestRunner.class)
public class ColoringRulesTest {
    /**
     * RGBA8888 values in the format picture() writes, alpha in the lowest byte; CLEAR is fully
     * transparent and gives no colourable tile.
     */
    static final int RED = 0xff0000ff, GREEN = 0x00ff00ff, BLUE = 0x0000ffff, CLEAR = 0;

    private ActivityController<AndroidLauncher> launcher;

    @Before
    public void startProgram() {
        EventBus.clear(); // a fresh process: no subscriber left from an earlier test's program
        launcher = GameDriver.launcher();
        // the start screen loads on a worker thread: wait in real time, running frames meanwhile
        long deadline = System.currentTimeMillis() + 30000;
        // Polls in 100 ms steps of looper time until MainScreen is set and gives up after 30 s of
        // wall-clock time; the assertion below then reports the timeout.
        while (!(AppGame.getInstance().getScreen() instanceof MainScreen) && System.currentTimeMillis() < deadline)
            idle(100);
        assertTrue(AppGame.getInstance().getScreen() instanceof MainScreen);
    }

    @After
    public void stopProgram() {
        launcher.pause().stop().destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes rows (top first) of RGBA8888 pixels as a png and builds its picture as the colouring screen does. */
    private static PixelDescriptor picture(String name, int[][] rows) {
        Pixmap pixmap = new Pixmap(rows[0].length, rows.length, Pixmap.Format.RGBA8888);
        // With blending off each value is written exactly, alpha included, instead of being mixed
        // with what the pixmap already holds.
        pixmap.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[0].length; x++)
                pixmap.drawPixel(x, y, rows[y][x]);
        FileHandle png = Gdx.files.local("rules/" + name + ".png");
        PixmapIO.writePNG(png, pixmap);
        pixmap.dispose();
        PixelDescriptor descriptor = new PixelDescriptor(AppGame.getInstance().getServiceConfig(), png);
        // updateFrames builds the layers and tiles from the png; layers and getTiles are read only
        // after it.
        descriptor.updateFrames();
        return descriptor;
    }

    /** The pixel that tile (x, y) was built from: rows count from the bottom. */
    private static int pixel(int[][] rows, int x, int y) {
        // Example: with two rows, tile y 0 is rows[1] and tile y 1 is rows[0].
        return rows[rows.length - 1 - y][x];
    }

    private static TileMap map(PixelDescriptor descriptor) {
        TileMap map = new TileMap(descriptor);
        Stage stage = new Stage(new ScreenViewport());
        map.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(map);
        map.setNeedsLayout(true);
        map.updateLayout();
        return map;
    }

    /** One finger tap on the tile's centre, recorded as one undo step as the gesture listener does. */
    private static void tap(TileMap map, PixelDescriptor descriptor, Tile tile) {
        // Tiles are square, sized by the tighter of width per column and height per row; the tile
        // centre is converted from stage to screen coordinates before it goes to handleTouch.
        float size = Math.min(map.getWidth() / descriptor.getSettings().getWidth(), map.getHeight() / descriptor.getSettings().getHeight());
        Vector2 at = map.getStage().stageToScreenCoordinates(new Vector2(tile.getX() + size / 2, tile.getY() + size / 2));
        // startTapHistory and flushTapHistory bracket the touch so it becomes one undo step.
        map.startTapHistory();
        map.handleTouch(at.x, at.y, false);
        map.flushTapHistory();
    }

    private static int[][] square(int size, int colour) {
        int[][] rows = new int[size][size];
        for (int[] row : rows)
            java.util.Arrays.fill(row, colour);
        return rows;
    }

    @Test
    public void pngGivesOneLayerPerColourAndNoTileForTransparentPixels() {
        // Three colours give three layers; tiles are indexed [x][y] from the bottom, so
        // tiles[0][0] comes from rows[1][0], RED.
        int[][] rows = {{RED, GREEN, CLEAR}, {RED, BLUE, RED}};
        PixelDescriptor descriptor = picture("build", rows);

        assertEquals(3, descriptor.layers.size);
        Tile[][] tiles = descriptor.getTiles();
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 2; y++) {
                Tile tile = tiles[x][y];
                if (pixel(rows, x, y) == CLEAR) {
                    assertSame(Tile.STATE.NULL, tile.getState());
                    assertEquals("", tile.getLabel());
                } else {
                    assertSame(Tile.STATE.CLEAN, tile.getState());
                    assertEquals(new Color(pixel(rows, x, y)), descriptor.layers.get(tile.getIndex()).getOriginal());
                }
            }
        // RED occurs three times (rows[0][0], rows[1][0], rows[1][2]), so its layer has 3 tiles
        // left; nothing is coloured, so progress is 0.
        assertEquals(3, descriptor.getColorAt(tiles[0][0].getIndex()));
        assertEquals(0f, descriptor.getProgress(), 0f);
    }

    @Test
    public void tooManyColoursAreReducedToTheLimit() {
        int[][] rows = new int[8][8];
        // Red steps with x and green with y, 32 apart, so all 64 pixels differ; blue is (x+y)*16
        // and alpha is 0xff.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                rows[y][x] = (x * 32) << 24 | (y * 32) << 16 | ((x + y) * 16) << 8 | 0xff;
        PixelDescriptor descriptor = picture("limit", rows);

        int limit = AppServices.Config.getSmallColorLimit();
        // The 64 colours must merge into more than one layer but no more than the configured
        // limit; the counts still add up to all 64 tiles, and every tile points at an existing
        // layer.
        assertTrue(descriptor.layers.size > 1 && descriptor.layers.size <= limit);
        int counted = 0;
        for (int i = 0; i < descriptor.layers.size; i++)
            counted += descriptor.getColorAt(i);
        assertEquals(64, counted);
        for (Tile[] column : descriptor.getTiles())
            for (Tile tile : column)
                assertTrue(tile.getIndex() >= 0 && tile.getIndex() < descriptor.layers.size);
    }

    @Test
    public void rightColourColoursTheTileWrongOneMarksIt() {
        PixelDescriptor descriptor = picture("taps", new int[][]{{RED, GREEN}, {GREEN, RED}});
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        // red is tiles[0][0], from rows[1][0], and green is tiles[1][0], from rows[1][1]; only the
        // fact that their layers differ matters below.
        Tile red = tiles[0][0], green = tiles[1][0];
        int redLeft = descriptor.getColorAt(red.getIndex());

        map.selectColor(red.getIndex());
        tap(map, descriptor, red);
        assertSame(Tile.STATE.COLORED, red.getState());
        assertEquals(redLeft - 1, descriptor.getColorAt(red.getIndex()));

        // Tapping green with red's layer still selected marks ERROR and records the selected layer
        // as its error index.
        tap(map, descriptor, green);
        assertSame(Tile.STATE.ERROR, green.getState());
        assertEquals(red.getIndex(), green.getErrorIndex());

        // An ERROR tile can still be coloured with its own layer; two tiles stay clean, so the
        // picture is not frozen.
        map.selectColor(green.getIndex());
        tap(map, descriptor, green);
        assertSame(Tile.STATE.COLORED, green.getState());
        assertFalse(descriptor.isFrozen());
    }

    @Test
    public void bombColoursTheTilesAroundTheTapOnce() {
        PixelDescriptor descriptor = picture("bomb", square(9, RED));
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        AppState.updateBombCount(1, UpdateReason.NONE);

        map.setMode(TileMap.MODE.BOMB);
        tap(map, descriptor, tiles[4][4]);

        // A tile is inside when its squared distance from (4,4) is at most spacing squared plus
        // one; with spacing 2, for example, the bound is 5, so (6,5) at 4+1 is coloured and (6,6)
        // at 8 is not.
        int radius2 = AppState.spacing * AppState.spacing + 1;
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 9; y++) {
                boolean inside = (x - 4) * (x - 4) + (y - 4) * (y - 4) <= radius2;
                assertSame(x + "," + y, inside ? Tile.STATE.COLORED : Tile.STATE.CLEAN, tiles[x][y].getState());
            }
        // The tap spends the single bomb and puts the map back in NORMAL mode.
        assertEquals(0, AppState.getBombCounter().getValue());
        assertSame(TileMap.MODE.NORMAL, map.getMode());

        // With no bomb left, a BOMB tap leaves the corner clean; this relies on (0,0) lying
        // outside the first blast.
        map.setMode(TileMap.MODE.BOMB);
        tap(map, descriptor, tiles[0][0]);
        assertSame(Tile.STATE.CLEAN, tiles[0][0].getState());
    }

    @Test
    public void rocketColoursEveryTileOfTheTappedColour() {
        // tiles[1][1] comes from rows[1][1], RED, which occurs four times: rows[0][0], rows[0][2],
        // rows[1][1] and rows[2][0].
        int[][] rows = {{RED, GREEN, RED}, {GREEN, RED, BLUE}, {RED, BLUE, GREEN}};
        PixelDescriptor descriptor = picture("rocket", rows);
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        AppState.updateRocketCount(1, UpdateReason.NONE);

        map.setMode(TileMap.MODE.ROCKET);
        tap(map, descriptor, tiles[1][1]);

        int rocketColour = pixel(rows, 1, 1);
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 3; y++)
                assertSame(x + "," + y, pixel(rows, x, y) == rocketColour ? Tile.STATE.COLORED : Tile.STATE.CLEAN, tiles[x][y].getState());
        assertEquals(0, descriptor.getColorAt(tiles[1][1].getIndex()));
        assertEquals(0, AppState.getRocketCounter().getValue());
    }

    @Test
    public void undoRevertsTheLastTapAndSpendsAnUndo() {
        PixelDescriptor descriptor = picture("undo", new int[][]{{RED, GREEN}, {GREEN, RED}});
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        Tile red = tiles[0][0], green = tiles[1][0];
        AppState.updateUndoCount(2, UpdateReason.NONE);
        map.selectColor(red.getIndex());
        tap(map, descriptor, red);
        // This tap uses the other tile's layer, so it marks an error, which the first undo must
        // turn back to CLEAN.
        tap(map, descriptor, green);

        map.undo();
        assertSame(Tile.STATE.CLEAN, green.getState());
        assertSame(Tile.STATE.COLORED, red.getState());
        map.undo();
        assertSame(Tile.STATE.CLEAN, red.getState());
        // The colour occurs twice, so with both taps undone its count is back to 2, and both
        // stocked undos are spent.
        assertEquals(2, descriptor.getColorAt(red.getIndex()));
        assertEquals(0, AppState.getUndoCounter().getValue());
    }

    @Test
    public void colouringEveryTileFinishesThePicture() {
        // The CLEAR pixel's NULL tile fails the state check and is skipped; the three others are
        // each tapped with their own layer.
        PixelDescriptor descriptor = picture("finish", new int[][]{{RED, CLEAR}, {BLUE, RED}});
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        for (Tile[] column : tiles)
            for (Tile tile : column)
                if (tile.getState() == Tile.STATE.CLEAN) {
                    assertFalse(descriptor.isFrozen());
                    map.selectColor(tile.getIndex());
                    tap(map, descriptor, tile);
                }
        assertTrue(descriptor.isFrozen());
        assertEquals(1f, descriptor.getProgress(), 0f);
    }

    @Test
    public void savedProgressIsRestoredWhenThePictureIsOpenedAgain() {
        int[][] rows = {{RED, GREEN, BLUE}, {GREEN, RED, CLEAR}};
        PixelDescriptor descriptor = picture("restore", rows);
        // Prepares the descriptor for colouring with empty callbacks; the idle lets preparation
        // finish so isReady holds before tapping.
        descriptor.runAfterPrepare(() -> { }, () -> { }, PrepareContext.COLORING);
        idle(100);
        assertTrue(descriptor.isReady());
        TileMap map = map(descriptor);
        Tile[][] tiles = descriptor.getTiles();
        // tiles[0][1] comes from rows[0][0] (RED) and tiles[1][1] from rows[0][1] (GREEN); both
        // are tapped with RED selected, leaving one COLORED and one ERROR tile.
        map.selectColor(tiles[0][1].getIndex());
        tap(map, descriptor, tiles[0][1]);
        tap(map, descriptor, tiles[1][1]);
        // update() runs before reopening; a new descriptor over the same file must then show the
        // same states, error index, progress and history length.
        descriptor.update();

        PixelDescriptor reopened = new PixelDescriptor(AppGame.getInstance().getServiceConfig(), descriptor.getFile());
        reopened.updateFrames();

        Tile[][] restored = reopened.getTiles();
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 2; y++)
                assertSame(x + "," + y, tiles[x][y].getState(), restored[x][y].getState());
        assertSame(Tile.STATE.ERROR, restored[1][1].getState());
        assertEquals(tiles[1][1].getErrorIndex(), restored[1][1].getErrorIndex());
        assertEquals(descriptor.getProgress(), reopened.getProgress(), 0f);
        assertEquals(descriptor.getHistory().size, reopened.getHistory().size);
        assertNotNull(reopened.getState());
    }
}
