/*
 * Subclass of SmoothLabel with an extra constructor that builds the LabelStyle from a font and
 * from a colour found by name in the current session's skin.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import app.attrs.AppGame;

/**
 * SmoothLabel made from a font and a skin colour name; a layout fits its font scale to its size.
 */
public class AutoScaleLabel extends SmoothLabel {

    public AutoScaleLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public AutoScaleLabel(CharSequence text, BitmapFont font, String colorName) {
        super(text, new LabelStyle(font, AppGame.getCurrentSession().getSkin().getColor(colorName)));
    }
}
