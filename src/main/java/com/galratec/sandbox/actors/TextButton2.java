/*
 * An ImageTextButton whose label is a SmoothLabel. Its three-argument constructor rebuilds the
 * layout so the image sits on the side named by an Align value.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * ImageTextButton with a SmoothLabel, whose image can sit above, below, left or right of the text.
 */
public class TextButton2 extends ImageTextButton {

    public TextButton2(String text, ImageTextButtonStyle style) {
        super(text, style);
    }

    public TextButton2(String text, ImageTextButtonStyle style, int imageAlign) {
        super(text, style);
        // Removes the image and label that the parent constructor placed, so they can be added
        // back in the chosen order.
        clearChildren();
        if (Align.isTop(imageAlign)) {
            // Top is checked first, so Align.topRight puts the image above the text, not to its
            // right.
            add(getImage()).row();
            add(getLabel());
        } else if (Align.isBottom(imageAlign)) {
            add(getLabel()).row();
            add(getImage());
        } else if (Align.isRight(imageAlign)) {
            add(getLabel());
            add(getImage());
        } else {
            add(getImage());
            add(getLabel());
        }
    }

    @Override
    protected Label newLabel(String text, Label.LabelStyle style) {
        return new SmoothLabel(text, style);
    }
}
