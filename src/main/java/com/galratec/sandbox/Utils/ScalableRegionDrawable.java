/*
 * Draws a texture region stretched to the requested box but clipped to the area from (0, 0) to
 * (leftInset, rightInset), where leftInset bounds x and rightInset bounds y. draw() uses
 * verticalSpan and horizontalSpan to turn the parts of the box that fall outside into
 * texture-coordinate trims, crops a reusable copy of the region with them, and draws only the
 * visible piece.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class ScalableRegionDrawable extends BaseDrawable  {
    private float leftInset = 0;
    private float rightInset = 0;

    private TextureRegion region;

    /**
     * A separate copy of region that draw() crops on each call, so the source region's coordinates
     * stay untouched.
     */
    private TextureRegion drawRegion;

    public ScalableRegionDrawable(TextureRegion region) {
        setRegion(region);
    }

    /**
     * start and end are trims in texture coordinates at the low and high ends; length is the size
     * actually drawn.
     */
    public class Span {
        public Span(float start, float end, float length) {
            this.start = start;
            this.end = end;
            this.length = length;
        }

        public float start;
        public float end;
        public float length;
    }

    /**
     * Example: y = -10, height = 100, rightInset = 80 and a region 0.5 tall in V trims 10 units at
     * each end, draws length 80, and gives trims of 0.05.
     */
    private Span verticalSpan(float y, float height){
        float startFactor = 0f;
        float endFactor = 0f;
        if (y<0){
            startFactor = Math.abs(y);
        }
        if (y+height > rightInset){
            endFactor =  y + height - rightInset;
        }
        float drawHheight = height - startFactor - endFactor;
        float tex_height = (region.getV2() - region.getV());
        float h_scale = Math.abs(tex_height)/height;

        return new Span(startFactor * h_scale, endFactor * h_scale, drawHheight);

    }

    private Span horizontalSpan(float x, float widht){
        float startFactor = 0f;
        float endFactor = 0f;
        if (x<0){
            startFactor = Math.abs(x);
        }
        if (x+widht > leftInset){
            endFactor =  x + widht - leftInset;
        }
        float drawWidth = widht - startFactor - endFactor;
        float tex_width = (region.getU2() - region.getU());
        float w_scale = Math.abs(tex_width)/widht;
        return new Span(startFactor * w_scale, endFactor * w_scale, drawWidth);

    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // With the default rightInset of 0 nothing is drawn, so setRightInset or setInsets must be
        // called first.
        if (rightInset == 0){
                return;
        }

        // start again from the full region
        drawRegion.setRegion(region);

        Span verticalSpan = new Span(0,0, height);
        Span horizontalSpan = new Span(0,0, width);

        // Boxes lying wholly past the upper bounds or wholly below zero draw nothing.
        if (x > leftInset || y > rightInset) {
            return;
        }

        if (x + width < 0 || y + height < 0) {
            return;
        }

        if ((y + height > rightInset) || (y < 0)){
            verticalSpan = verticalSpan(y, height);
        }

        if ((x + width > leftInset) || (x < 0)){
            horizontalSpan = horizontalSpan(x,width);

        }

        // V is the top edge of a region in libGDX texture space, so the top trim (end) moves V and
        // the bottom trim (start) moves V2.
        drawRegion.setRegion(region.getU() + horizontalSpan.start,
                region.getV() + verticalSpan.end,
                region.getU2() - horizontalSpan.end,
                region.getV2() - verticalSpan.start);
        // Drawn from the clipped lower-left corner with the clipped lengths, so the visible part
        // keeps its place on screen.
        batch.draw(drawRegion,
     Math.max(x, 0),
     Math.max(y,0),
                horizontalSpan.length,
                verticalSpan.length);
    }

    public void setRightInset(float rightInset) {
        this.rightInset = rightInset;
    }

    public void setInsets(float left, float right) {
        this.setLeftInset(left);
        this.setRightInset(right);
    }

    public void setLeftInset(float leftInset) {
        this.leftInset = leftInset;
    }

    /**
     * A null region keeps the previous draw copy and minimum size; otherwise the minimum size
     * becomes the region's pixel size.
     */
    public void setRegion(TextureRegion region){
        this.region = region;
        if (this.region != null) {
            this.setMinWidth(region.getRegionWidth());
            this.setMinHeight(region.getRegionHeight());
            drawRegion= new TextureRegion(region);
        }
    }
}
