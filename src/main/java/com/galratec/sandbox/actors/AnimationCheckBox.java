/*
 * A libGDX CheckBox whose getCell returns its text Label, so callers can measure or style the
 * label directly.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The finish screen's "animation" check box: a CheckBox whose text label the screen measures to
 * size the row.
 */
public class AnimationCheckBox extends CheckBox {

    public AnimationCheckBox(String text, Skin skin) {
        super(text, skin);
    }

    public Label getCell() {
        return getLabel();
    }
}
