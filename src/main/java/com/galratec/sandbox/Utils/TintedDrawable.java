/*
 * Draws a texture region with the batch colour multiplied by its own tint. The tint starts as
 * white and so changes nothing until setTint is called.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TintedDrawable extends TextureRegionDrawable {
    /**
     * Static scratch colour shared by all instances, so no Color is allocated per draw.
     */
    private final static Color tempColor = new Color();

    private boolean tintLocked = false;

    private final Color tint;

    public TintedDrawable(TextureRegion region) {
        super(region);
        tint = new Color(Color.WHITE);
    }


    /**
     * Sets the batch colour to batch × tint and leaves it set; e.g. a white batch and a tint of
     * (1, 0.5, 0.5, 1) give (1, 0.5, 0.5, 1).
     */
    private void applyTint(Batch batch) {
        batch.setColor(tempColor.set(batch.getColor()).mul(tint));
    }

     @Override
     public void draw (Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY,
                       float rotation) {
         applyTint(batch);
         super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
     }

    @Override
    public void draw (Batch batch, float x, float y, float width, float height){
        applyTint(batch);
        super.draw(batch, x, y, width, height);
    }

    /**
     * Copies c into the tint unless tintLocked is set.
     */
    public void setTint(Color c) {
        if (!tintLocked)
            tint.set(c);
    }
}
