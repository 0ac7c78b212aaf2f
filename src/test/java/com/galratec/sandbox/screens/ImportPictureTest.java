/*
 * Checks that the size dialog for a picked picture, opened on the main screen, closes when the
 * player taps outside its panel.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.galratec.sandbox.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A picture picked from the gallery is offered in a size dialog on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ImportPictureTest {
    @Test
    public void aTapBesideTheSizeDialogClosesItsPopup() {
        GameDriver.startAtMain();
        MainScreen screen = (MainScreen) GameDriver.screen();
        for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);
        FileHandle picked = Gdx.files.local("picked.png");
        // An 8x8 RGBA PNG in local storage is the picked file.
        PixmapIO.writePNG(picked, new Pixmap(8, 8, Pixmap.Format.RGBA8888));
        // chooseImageSize runs on the render thread through postRunnable, where libGDX UI changes
        // belong.
        Gdx.app.postRunnable(() -> screen.chooseImageSize(picked));
        GameDriver.run(1000);
        // Exactly one entry, the size dialog, because the greeting dialogs were closed first.
        assertEquals(1, screen.getCloseDialogManager().size());
        GameDriver.tapAt(Gdx.graphics.getWidth() / 2f, 2); // on the shade above the dialog's panel
        assertTrue(screen.getCloseDialogManager().isEmpty());
    }
}
