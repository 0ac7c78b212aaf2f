/*
 * Holds a rectangle and an alignment that PositionLayout reads as fractions of the caller's width
 * and height.
 */
package layout;

import com.badlogic.gdx.utils.Align;

public class LayoutBounds {
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Bottom-left means x and y name the lower left corner unless setAlignment changes it.
     */
    private int alignment = Align.bottomLeft;

    public LayoutBounds(float x, float y, float w, float h) {
        set(x,y,w,h);
    }

    public LayoutBounds setAlignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Stores the values as given, with no range check, and returns this so calls can be chained.
     */
    public LayoutBounds set(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        return this;
    }

    public int getAlignment() {
        return alignment;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
