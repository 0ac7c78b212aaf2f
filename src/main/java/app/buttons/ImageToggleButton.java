/*
 * Toggle button whose image cell grows by 20% while checked, with an optional extra icon named
 * "new" that is repositioned on every size change. Both setChecked and sizeChanged go through
 * updateCellSizes, which resizes the image cell and invalidates the button so the table lays out
 * again.
 */
package app.buttons;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.actors.TextButton2;

public class ImageToggleButton extends TextButton2 {

    public ImageToggleButton(String text, ImageTextButton.ImageTextButtonStyle buttonStyle, int imageAlign) {
        super(text, buttonStyle, imageAlign);
    }

    public void addIconImage(TextureAtlas.AtlasRegion iconRegion) {
        Image icon = new Image(iconRegion);
        icon.setName("new");
        icon.setScaling(Scaling.fit);
        addActor(icon);
    }

    public void updateCellSizes() {
        // For a 200×100 button the image is min(40, 100) = 40, or 48 when checked.
        float imageSize = Math.min(getHeight() * 0.4f, getWidth() / 2f);
        if (isChecked()) {
            getImageCell().size(imageSize * 1.2f);
        } else {
            getImageCell().size(imageSize);
        }

        invalidate();
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        updateCellSizes();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        if (getImage() != null && getImageCell() != null) {
            updateCellSizes();

            // The label cell takes the full width, and its height follows the same min rule at 30%
            // of the height.
            float labelSize = Math.min(getHeight() * .3f, getWidth() / 2f);
            getLabelCell()
                    .height(labelSize)
                    .width(getWidth())
                    .spaceBottom(getHeight() * 0.2f);
        }

        Actor actor = findActor("new");
        if (actor != null) {
            // The icon spans 80% of the width and 20% of the height and is shifted left by 20% of
            // the width. An icon added after the last resize keeps its size until the next one.
            actor.setSize(getWidth() * 0.8f, getHeight() * 0.2f);
            actor.setPosition(-getWidth() * 0.2f, getHeight() * 0.7f);
        }
    }
}
