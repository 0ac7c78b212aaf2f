/*
 * A TextButton that builds its label as a SmoothLabel through the newLabel hook. updateLayout
 * copies the font's current scale into that label and lays the button out again.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * TextButton whose label is a SmoothLabel, so it keeps its own font scale while other labels
 * share the font.
 */
public class StyledButton extends TextButton {

    public StyledButton(String text, TextButtonStyle style) {
        super(text, style);
    }

    public StyledButton(String text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }

    @Override
    protected Label newLabel(String text, Label.LabelStyle style) {
        // The cast in getTextLabel works because this override is what creates the button's label.
        return new SmoothLabel(text, style);
    }

    public SmoothLabel getTextLabel() {
        return (SmoothLabel) getLabel();
    }

    /**
     * Takes the font's current scale for the label, after a caller fitted the font.
     */
    public void updateLayout() {
        getTextLabel().refreshFontScale();
        // invalidate makes the button measure the label again at its new scale.
        invalidate();
    }
}
