/*
 * Draws every region of an atlas as equal squares in one horizontal row spanning the middle half
 * of the screen width. A timer steps frameIndex every 0.2 s, which shifts the slot each region is
 * drawn in. The frame size is recalculated on every size change.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class FrameStripActor extends Actor {
    private final float frameDuration = 0.2F;
    private final float initialScale = 0.5F;
    private final TextureAtlas atlas;
    private float frameWidth;
    int frameIndex = 0;
    float frameTimer;

    public FrameStripActor(TextureAtlas atlas) {
        this(atlas, Align.bottom);
    }

    public FrameStripActor(TextureAtlas atlas, int align) {
        this.atlas = atlas;
        // setWidth triggers sizeChanged, so frameWidth is already computed when the vertical
        // position is chosen below.
        setWidth(Gdx.graphics.getWidth() / 2);
        setX(Gdx.graphics.getWidth() / 4);
        if (align == Align.bottom) setY(frameWidth);
        else if (align == Align.top) setY(Gdx.graphics.getHeight() - frameWidth);
        else setY((Gdx.graphics.getHeight() / 2) - frameWidth / 2);
    }

    @Override
    public void act(float delta) {
        // The timer starts at 0, so the first act already advances to frame 1; the index wraps
        // around at the region count.
        frameTimer -= delta;
        if (frameTimer <= 0f) {
            frameIndex = (frameIndex + 1) % atlas.getRegions().size;
            frameTimer = frameDuration;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        // Region i is drawn in a slot that shifts with the current frame index
        for (int i = 0; i < atlas.getRegions().size; i++) {
            int index = (frameIndex + i) % atlas.getRegions().size;
            batch.draw(atlas.getRegions().get(i), getX() + ((frameWidth * 1.5f) * index), getY(), frameWidth, frameWidth);
        }
    }

    @Override
    protected void sizeChanged() {
        // Slots are 1.5 frames wide, so the row holds its squares with half-frame gaps. Example: a
        // 500-wide actor with 4 regions gives frameWidth 83.3 and a slot stride of 125.
        frameWidth = getWidth() / (atlas.getRegions().size * 1.5f);
        setHeight(frameWidth);
    }
}
