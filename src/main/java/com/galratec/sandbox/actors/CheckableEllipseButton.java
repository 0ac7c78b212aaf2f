/*
 * Builds an ellipse-type number button around a StyledButton and can lay an overlay image over it
 * that shows only while that button is checked. setColor tints both this actor and the wrapped
 * button, and picks a white or black label depending on how dark the colour is. When the size
 * changes, the overlay is made 10% larger than the button and centred on it.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galratec.sandbox.Utils.HslColors;

/**
 * Ellipse number button that shows an overlay image while checked.
 */
public class CheckableEllipseButton extends ButtonNumber {
    /**
     * Stays null until setImageRegion is called; draw and sizeChanged skip the overlay while it is
     * null.
     */
    Image checkImage;
    /**
     * The casts below require main to be a StyledButton; the constructor passes super a
     * StyledButton.
     */
    private com.badlogic.gdx.graphics.Color tint = new Color();

    public CheckableEllipseButton(String name, Skin buttonSkin, String aDefault) {
        super(new StyledButton(name, buttonSkin, aDefault), 0, TYPE.ELLIPSE);
        setUp();
    }

    public void setImageRegion(TextureRegion thumb) {
        // Removing the previous overlay means repeated calls leave only one image. The new image
        // keeps its region's own size until the next size change enlarges it.
        if (checkImage != null) {
            checkImage.remove();
        }
        checkImage = new Image(thumb);
        checkImage.setPosition(0, 0);
        addActor(checkImage);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (checkImage != null) {
            // Visibility is worked out again every frame from the wrapped button's checked state,
            // so no listener is needed.
            checkImage.setVisible(main.isChecked());
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public Button getButton() {
        return main;
    }


    @Override
    public void setColor(com.badlogic.gdx.graphics.Color colorFilter) {
        super.setColor(colorFilter);
        main.setColor(colorFilter);
        // Dark fills get a white label and light fills get a black one, so the number stays
        // readable.
        if (HslColors.isDark(colorFilter)) {
            ((StyledButton) main).getLabel().setColor(com.badlogic.gdx.graphics.Color.WHITE);
        } else {
            ((StyledButton) main).getLabel().setColor(com.badlogic.gdx.graphics.Color.BLACK);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (checkImage != null) {
            // Growing the overlay by 10% and moving it back by 5% on each axis centres it; a
            // 100x100 button gets a 110x110 overlay at (-5,-5).
            checkImage.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
            checkImage.setPosition(-getWidth() * 0.05f, -getHeight() * 0.05f);
        }
    }
}
