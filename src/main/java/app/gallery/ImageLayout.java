/*
 * Holds a fixed base rectangle and label for placing a picture, plus a mutable scale. Every
 * position and size getter multiplies the base value by the current scale, so changing the scale
 * never alters the stored base.
 */
package app.gallery;

import app.picture.PictureEntry;

public class ImageLayout {
    private final float baseX;
    private final float baseY;
    private final float baseWidth;
    private final float baseHeight;

    private PictureEntry image;
    /**
     * At 1.0 the getters return the base values unchanged; for example, a base width of 200 with
     * scale 0.5 gives getWidth 100.
     */
    private float scale = 1.0f;
    private final String label;

    public ImageLayout(float x, float y, float width, float height, String label) {
        this.baseX = x;
        this.baseY = y;
        this.baseWidth = width;
        this.baseHeight = height;
        this.label = label;
    }

    public PictureEntry getImage() {
        return image;
    }

    public float getHeight() {
        return baseHeight * scale;
    }

    public String getLabel() {
        return this.label;
    }

    public float getWidth() {
        return baseWidth * scale;
    }

    public float getX() {
        return baseX * scale;
    }


    public float getY() {
        return baseY * scale;
    }

    public ImageLayout withImage(PictureEntry image) {
        this.image = image;
        return this;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
