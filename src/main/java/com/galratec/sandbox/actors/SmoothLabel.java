/*
 * Label that keeps its own font scale and reapplies it to the font data before measuring, laying
 * out, setting text and drawing, because that font data may be shared with other labels. When the
 * session supplies a shader, draw swaps it in and sets a u_smoothing uniform derived from the
 * scale. After drawing it resets the uniform to 0 and restores the previous shader. An optional
 * FontScaleSync is told about each resize.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.Utils.ScaleUtils;

import app.attrs.AppGame;

public class SmoothLabel extends Label {
    float fontScale;
    Color fontColor;
    ShaderProgram shader;
    FontScaleSync fontScaleSync;



    public SmoothLabel(CharSequence text, LabelStyle labelStyle) {
        super(text,labelStyle);
        init();
    }

    public SmoothLabel(CharSequence charSequence, Skin skin, String str) {
        super(charSequence, skin, str);
        init();
    }

    void init() {
        this.shader = AppGame.getCurrentSession().getShader();
        // Captures the font's scale at construction, so later changes to the shared font by others
        // do not alter this label.
        this.fontScale = getStyle().font.getData().scaleX;
        this.fontColor = getStyle().fontColor;
    }

    public void refreshFontScale() {
        this.fontScale = getStyle().font.getData().scaleX;
        validate();
    }

    public void setFontColor(Color color) {
        // Copies the style first, so the color change does not reach other labels sharing the
        // original style.
        setStyle(new LabelStyle(getStyle()));
        getStyle().fontColor = color;
        this.fontColor = color;
    }


    public void setFontScaleSync(FontScaleSync fontScaleSync) {
        this.fontScaleSync = fontScaleSync;
    }

    public void draw(Batch spriteBatch, float f) {
        getStyle().font.getData().setScale(this.fontScale);
        if (this.shader != null) {
            ShaderProgram shader = spriteBatch.getShader();
            spriteBatch.setShader(this.shader);
            // The flush before drawing separates earlier queued sprites. The one after renders
            // this label's glyphs before the uniform is reset and the old shader returns.
            spriteBatch.flush();
            setSmoothing(spriteBatch, ScaleUtils.quadruple(this.fontScale));
            super.draw(spriteBatch, f);
            spriteBatch.flush();
            setSmoothing(spriteBatch, 0.0f);
            spriteBatch.setShader(shader);
            return;
        }
        super.draw(spriteBatch, f);
    }

    // Sets the smoothing uniform of the batch's current shader
    void setSmoothing(Batch spriteBatch, float f) {
        spriteBatch.getShader().setUniformf("u_smoothing", f);
    }

    public float getPrefHeight() {
        // A zero scale means none was captured, so the font is left as it is.
        if (this.fontScale != 0.0f) {
            getStyle().font.getData().setScale(this.fontScale);
        }
        return super.getPrefHeight();
    }

    public float getPrefWidth() {
        if (this.fontScale != 0.0f) {
            getStyle().font.getData().setScale(this.fontScale);
        }
        return super.getPrefWidth();
    }

    public void layout() {
        if (this.fontScale != 0.0f) {
            getStyle().font.getData().setScale(this.fontScale);
        }
        super.layout();
    }

    public void setFontScale(float f) {
        // Stores the scale so the next draw, layout and measurement reapply it to the font.
        super.setFontScale(f);
        this.fontScale = f;
    }

    public void setText(CharSequence charSequence) {
        getStyle().font.getData().setScale(this.fontScale);
        super.setText(charSequence);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Hands the new size and current text to the optional FontScaleSync after each resize.
        if (this.fontScaleSync != null) {
            this.fontScaleSync.fitText(getWidth(), getHeight(), getText().toString());
        }
    }
}
