/*
 * Full-screen loading overlay that draws a stretched background sprite behind a frame-strip
 * spinner and a text label placed above the spinner. Resizes and every setLabelText() call go
 * through sizeChanged(), which refits the background and repositions and rescales the label.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppGame;

public class LoadingOverlay extends Group {
    protected SmoothLabel label;
    private Sprite background;
    private FrameStripActor spinner;

    public LoadingOverlay() {
        this.spinner = new FrameStripActor((TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/loading.atlas", TextureAtlas.class), 1);
        // The background must exist before setBounds, whose size change calls sizeChanged() and
        // resizes it. The label is created afterwards, hence the null check there.
        this.background = new Sprite((Texture) AppGame.getCurrentSession().getAssets().get("img/transparent.png", Texture.class));
        setBounds(0.0f, 0.0f, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
        addActor(this.spinner);
        createLabel();
    }

    public void act(float f) {
        super.act(f);
    }

    protected void createLabel() {
        this.label = new SmoothLabel("", new Label.LabelStyle(AppGame.getCurrentSession().getDefaultFont(), Color.valueOf("#20a5f7")));
        // 1 is Align.center.
        this.label.setAlignment(1);
        addActor(this.label);
    }

    public void draw(Batch spriteBatch, float f) {
        // Drawn before the children so the spinner and label appear on top of it.
        this.background.draw(spriteBatch);
        super.draw(spriteBatch, f);
    }

    public void setLabelText(String str) {
        this.label.setText(str);
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        this.background.setSize(getWidth(), getHeight());
        if (this.label != null) {
            // The label takes the spinner's size and sits 1.5 spinner heights above its origin, so
            // a spinner at y 100 that is 80 tall puts the label at y 220.
            this.label.setPosition(this.spinner.getX(), this.spinner.getY() + (this.spinner.getHeight() * 1.5f));
            this.label.setSize(this.spinner.getWidth(), this.spinner.getHeight());
            this.label.setFontScale(TextScaleUtils.fitScaleToLabel(this.label));
        }
    }
}
