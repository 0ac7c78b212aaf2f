/*
 * An Image that draws with the session's grayscale shader when grayscale thumbnails are on, the
 * picture is not featured, its type is not 4, and it is either not downloaded or not selected. The
 * loader and picture entry are fixed at construction and read on every draw.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.loading.InputRouter;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.picture.PictureEntry;

public class StateImage extends Image {

    private final InputRouter loader;
    private final PictureEntry pictureState;
    private boolean forceDraw = false;

    public StateImage(InputRouter loader, PictureEntry pictureState) {
        super();
        this.loader = loader;
        this.pictureState = pictureState;
    }

    public void setForceDraw(boolean forceDraw) {
        this.forceDraw = forceDraw;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With forceDraw set, the image is drawn once here with the batch's current shader, before
        // the usual shaded or unshaded draw below.
        if (this.forceDraw) {
            super.draw(batch, parentAlpha);
        }

        boolean grayscaleEnabled = AppState.getGrayscaleThumbnailEnabled();
        boolean applyGrayscale = grayscaleEnabled && (
                (!loader.isDownloaded() && !pictureState.isFeatured())
                        || (!pictureState.isSelected() && !pictureState.isFeatured()))
                && pictureState.getType() != 4;

        if (applyGrayscale) {
            batch.setShader(AppGame.getCurrentSession().getGrayscaleShader());
            // A type-3 entry gets no draw in this branch while grayscale applies.
            if (pictureState.getType() != 3) {
                super.draw(batch, parentAlpha);
            }
        } else {
            super.draw(batch, parentAlpha);
        }

        // The shader is cleared whenever the setting is on, so the grayscale shader does not carry
        // over to later actors.
        if (grayscaleEnabled) {
            batch.setShader(null);
        }
    }
}
