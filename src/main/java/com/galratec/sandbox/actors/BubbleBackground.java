/*
 * Draws a bubble image from the skin's "bubble" region that stretches sideways and darkens while
 * it is held down. The constructor builds a nine-patch whose round left and right ends are scaled
 * to the requested height, then fills the group with it. sizeChanged keeps the image the same size
 * as the group. draw picks the normal or pressed tint on every frame from the click listener's
 * press state.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

import app.attrs.AppGame;

/**
 * Bubble-shaped background that is tinted while pressed.
 */
public class BubbleBackground extends Group {
    private final Color normalColor;
    private final Color pressedColor;
    private final Image background;
    private final ClickListener pressListener;

    public BubbleBackground(float width, float height, Color color) {
        this.normalColor = color;
        // The pressed tint is a copy of the colour moved 20% toward black, so the caller's colour
        // object is left unchanged; for example, white (1,1,1) becomes (0.8,0.8,0.8).
        pressedColor = color.cpy().lerp(Color.BLACK, 0.2f);
        TextureRegion padding = new TextureRegion(AppGame.getCurrentSession().getSkin().getRegion("bubble"));
        float scaleNeeded = height / padding.getRegionHeight();
        float diameter = padding.getRegionWidth();
        // The ends are 41.8% of the region width, cut down to an int; a 100-pixel-wide region
        // gives 41-pixel end caps. The top and bottom caps are zero, so the whole height scales
        // evenly.
        int radius = (int) (diameter * 0.418f);
        NinePatch patch = new NinePatch(padding, radius, radius, 0, 0);
        // The caps are scaled by height over region height so the rounded ends keep their shape at
        // the drawn height; with a region height of 50, a height of 100 and a radius of 41, each
        // cap becomes 82.
        float finalRadius = radius * scaleNeeded;
        patch.setLeftWidth(finalRadius);
        patch.setRightWidth(finalRadius);
        background = new Image(patch);
        // This skin colour shows only until the first draw, which replaces it with the normal or
        // pressed tint.
        background.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
        background.setSize(width, height);
        background.setPosition(0, 0);
        addActor(background);
        Scaling scaling = Scaling.fill;
        Vector2 size = scaling.apply(background.getDrawable().getMinWidth(), background.getDrawable().getMinHeight(), width, height);
        size.x = width;
        size.y = height;
        setSize(width, height);

        pressListener = new ClickListener();
        addListener(pressListener);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // background is null while the constructor's setSize runs.
        if (background != null) {
            background.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The listener sits on the group, so a press anywhere inside the group's bounds darkens
        // the bubble on the next frame.
        if (pressListener.isPressed()) {
            background.setColor(pressedColor);
        } else {
            background.setColor(normalColor);
        }
        super.draw(batch, parentAlpha);
    }
}
