/*
 * Covers three flows: sharing a PNG of the finished picture from the finish screen, the watch
 * widget whose rewarded ad pays coins, and the ShareToWallButton surviving a pause and resume.
 * launcher keeps the activity controller from startAtMain so the last test can pause and resume
 * the activity.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.actors.TileMap;
import com.galratec.sandbox.actors.WatchWidget;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.galratec.sandbox.tools.Descriptors.PixelDescriptor;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.ui3.ShareToWallButton;
import preferences.ColoringLauncher;

/** The finish screen shares a PNG of the finished picture; the colouring screen offers a coin ad after its check interval. */
@RunWith(RobolectricTestRunner.class)
public class FinishShareAndWatchTest {
    private ActivityController<AndroidLauncher> launcher;

    @Before
    public void startProgram() {
        launcher = GameDriver.startAtMain();
    }

    @Test
    public void theFinishScreenSharesAPngOfThePicture() throws Exception {
        ColoringJobTest.openAPicture();
        TileMap map = (TileMap) GameDriver.find(a -> a instanceof TileMap);
        ADescriptor picture = GameDriver.picture(map);
        // colorAll is posted to the render thread and finishes the picture, which must lead to
        // NewFinishScreen.
        Gdx.app.postRunnable(map::colorAll);
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof NewFinishScreen));
        GameDriver.run(1000);
        GameDriver.tap(GameDriver.find(a -> "share".equals(a.getName())));
        // The started activity wraps the send intent in EXTRA_INTENT; that inner intent carries
        // the PNG type and the stream URI.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The PNG bytes are read back through the content resolver from the EXTRA_STREAM URI.
        byte[] png = RuntimeEnvironment.getApplication().getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes();
        Pixmap shared = new Pixmap(png, 0, png.length);
        Tile[][] tiles = ((PixelDescriptor) picture).getTiles();
        // Each tile covers size by size pixels, so a 20 by 30 grid at size 8 gives a 160 by 240
        // image; the centre tile is the one checked.
        int size = picture.getPreviewSize(), x = tiles.length / 2, y = tiles[0].length / 2;
        assertEquals(tiles.length * size, shared.getWidth());
        assertEquals(tiles[0].length * size, shared.getHeight());
        assertEquals(Tile.STATE.COLORED, tiles[x][y].getState());
        // The row is flipped for the Pixmap: tile y maps to pixel row (height - 1 - y) times size,
        // so y 0 in a 30-high grid reads row 29 times size.
        assertEquals(Color.rgba8888(picture.layers.get(tiles[x][y].getIndex()).getCurrent()), shared.getPixel(x * size, (tiles[0].length - 1 - y) * size));
    }

    @Test
    public void theWatchButtonShowsAfterTheIntervalAndItsAdPays() {
        // Lowering watch_coin_delay_screen to 1 lets the widget appear soon after the picture
        // opens.
        FirebaseRemoteConfig.getInstance().setServerValueForTest("watch_coin_delay_screen", 1);
        ColoringJobTest.openAPicture();
        ColoringJobTest.uncover((TileMap) GameDriver.find(a -> a instanceof TileMap));
        assertTrue(GameDriver.describe(), GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof WatchWidget) != null));
        // Waits up to 5000 for a rewarded ad to be ready before tapping, or the tap would have
        // nothing to play.
        assertTrue(GameDriver.runUntil(() -> AppServices.ads.isRewardedReady(), 5000));
        int before = AppServices.Storage.getCloudStore().getCoins();
        GameDriver.tap(GameDriver.find(a -> a instanceof WatchWidget));
        GameDriver.run(2000);
        // The balance must rise by exactly the configured watch reward.
        assertEquals(before + AppServices.gameConfig.getWatchCoins(), AppServices.Storage.getCloudStore().getCoins());
    }

    @Test
    public void theUpdatePostButtonStaysAfterThePlayerReturns() throws Exception {
        // The new canvas is opened on the render thread, using the main screen's UI.
        Gdx.app.postRunnable(() -> ColoringLauncher.openNewCanvas(((MainScreen) GameDriver.screen()).getUi()));
        assertTrue(GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof TileMap) != null));
        DrawingDescriptor drawing = (DrawingDescriptor) GameDriver.picture((TileMap) GameDriver.find(a -> a instanceof TileMap));
        // the drawing was posted to the wall before
        drawing.setPostId("post1");
        // The post id is saved before the finish screen is built for this drawing.
        drawing.savePreferences();
        Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(new NewFinishScreen(drawing, false)));
        assertTrue(GameDriver.waitFor(() -> GameDriver.find(a -> a instanceof ShareToWallButton) != null));
        // After pausing and resuming the activity, the button must still be on stage.
        launcher.pause().resume();
        GameDriver.run(1000);
        assertTrue(GameDriver.describe(), GameDriver.find(a -> a instanceof ShareToWallButton) != null);
    }
}
