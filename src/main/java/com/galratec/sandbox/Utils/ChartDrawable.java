/*
 * Builds up to three textured quads that cover the part of a rectangle lying counterclockwise from
 * a ray at baseAngle + progress degrees round to the top centre, and hands them to a SpriteBatch.
 * draw feeds the stored progress into drawSprite, which handles mirroring and calls
 * updateVertices. That method rebuilds the vertex array only when something changed and records
 * how many quads the current shape needs. putVertex maps each corner to texture coordinates from
 * its position in the rectangle, and setColor writes one packed colour into all twelve vertices.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Draws a texture region clipped to a circular sector by angle
 */
public class ChartDrawable implements Drawable {
    private float posX;
    private float posY;
    private float progress;

    private float offsetX, offsetY;
    /**
     * Each vertex is x, y, packed colour, u, v; quad 0 uses offsets 0 to 15, quad 1 uses 20 to 35
     * and quad 2 uses 40 to 55.
     */
    final private float[] vertices = new float[4 * 5 * 3];  // up to 3 quads, 4 vertices of 5 floats each
    /**
     * Set by setProgress and by a change of mirroring, so the next draw rebuilds the vertices even
     * if its arguments match the cached ones.
     */
    private boolean dirty = true;
    /**
     * Number of quads to draw, from 1 to 3, chosen in updateVertices.
     */
    private int shape = 0;

    /**
     * In degrees; 90 puts the start of the sweep at the top centre.
     */
    private float baseAngle = 90f;

    private Texture texture;


    // Circle rectangle parameters
    private float u, v, u2, v2, uWidth, vHeight; // Texture coordinates.
    /**
     * Starts as the region's pixel size and then holds the last drawn size, which putVertex
     * divides by to get texture coordinates.
     */
    private float regionWidth, regionHeight; // Last drawn size.
    private float leftWidth, rightWidth, topHeight, bottomHeight, minWidth, minHeight;

    private float scaleX = 1, scaleY = 1;

    public ChartDrawable (TextureRegion region){
        texture = region.getTexture();
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        uWidth = u2 - u;
        vHeight = v2 - v;
        regionWidth = region.getRegionWidth();
        regionHeight = region.getRegionHeight();
        // Runs after the field initialisers have allocated vertices, giving every vertex opaque
        // white.
        setColor(Color.WHITE);
    }


    /**
     * Skips all work when nothing changed since the last build. Otherwise it stores position,
     * size, progress and texture coordinates first, because putVertex reads posX, posY,
     * regionWidth and regionHeight to map each vertex into the texture.
     */
    private void updateVertices(float x, float y, float w, float h, float progress, float u, float v, float u2, float v2) {
        if (!dirty
            && posX == x
            && posY == y
            && this.progress == progress
            && regionWidth == w
            && regionHeight == h
            && this.u == u
            && this.v2 == v2
            && this.u2 == u2
            && this.v2 == v2
        ) return;
        posX = x;
        posY = y;
        regionWidth = w;
        regionHeight = h;
        this.progress = progress;

        this.u = u;
        this.v = v;
        this.u2 = u2;
        this.v2 = v2;

        float hw = w * .5f;
        float hh = h * .5f;

        float x2 = x + w;
        float y2 = y + h;

        float cx = x + hw;
        float cy = y + hh;

        float currentAngle = baseAngle + progress;

        float cosA = MathUtils.cosDeg(currentAngle);
        float sinA = MathUtils.sinDeg(currentAngle);

        // Lengths along the ray from the centre to the nearest vertical side and to the top or
        // bottom. A zero cosine or sine makes that length effectively infinite, so minDist picks
        // the edge the ray actually meets.
        float distX = cosA != 0 ? Math.abs(hw / cosA) : 1e8f;
        float distY = sinA != 0 ? Math.abs(hh / sinA) : 1e8f;

        float minDist = Math.min(distX, distY);

        // Vertex 15 of quad 0 is always the top centre, where the visible area ends.
        putVertex(vertices, 15, cx, y2);

        // Ray in the right half: the visible part lies between the ray and the top, so one quad
        // suffices unless the ray reaches the bottom edge.
        if (cosA >= 0) {
            putVertex(vertices, 10, cx, cy);
            // For example, a 100 by 100 rectangle at 0,0 with progress 300 gives an angle of 390,
            // cos 0.866 and sin 0.5. distX ≈ 57.7 beats distY = 100, so the ray meets the right
            // side at y ≈ 78.9, and the single quad is top centre, top-right corner, that point
            // and the centre.
            if (distX < distY) {
                // edge hits the right side
                putVertex(vertices, 0, x2, y2);
                putVertex(vertices, 5, x2, cy + sinA * minDist);

                shape = 1;
            } else if (sinA > 0) {
                // edge hits the top side
                putVertex(vertices, 5, cx + minDist * cosA, y2);
                // A fourth point halfway along the same top edge flattens the quad into the
                // triangle between the top centre, the centre and the ray's hit point.
                putVertex(vertices, 0, cx + .5f * minDist * cosA, y2);

                shape = 1;
            } else {
                // edge hits the bottom side
                putVertex(vertices, 0, x2, y2);
                putVertex(vertices, 5, x2, y);

                // A second quad covers the lower-right piece from the right side to the ray's hit
                // point on the bottom, again collapsed to a triangle by a midpoint on the bottom
                // edge.
                putVertex(vertices, 35, cx, cy);  // same as 10
                putVertex(vertices, 20, x2, y);   // from 5
                putVertex(vertices, 30, cx + minDist * cosA, y);
                putVertex(vertices, 25, cx + .5f * minDist * cosA, y);

                shape = 2;
            }
        } else {
            putVertex(vertices, 0, x2, y2);
            putVertex(vertices, 5, x2, y);
            putVertex(vertices, 10, cx, y);

            // Quad 1 starts at the centre and the bottom centre; its other two corners follow the
            // ray.
            putVertex(vertices, 25, cx, y);
            putVertex(vertices, 20, cx, cy);
            if (distX < distY) {
                // edge hits the left side
                putVertex(vertices, 30, x, y);
                putVertex(vertices, 35, x, cy + sinA * minDist);

                shape = 2;

            } else if (sinA < 0) {
                // edge hits the bottom side
                putVertex(vertices, 35, cx + minDist * cosA, y);
                putVertex(vertices, 30, cx + .5f * minDist * cosA, y);

                shape = 2;
            } else {
                // edge hits the top side
                putVertex(vertices, 35, x, y2);
                putVertex(vertices, 30, x, y);
                putVertex(vertices, 45, cx, cy);

                putVertex(vertices, 50, x, y2);
                putVertex(vertices, 55, cx + .5f * minDist * cosA, y2);

                putVertex(vertices, 40, cx + minDist * cosA, y2);

                shape = 3;
            }
        }

        dirty = false;
    }

    /**
     * Flipping the sign between draws marks the vertices dirty, because the cache check in
     * updateVertices does not compare scale and writeVertex bakes the mirror in.
     */
    private void drawSprite(SpriteBatch batch, float x, float y, float width, float height, float progress) {
        // Negative size is applied as mirrored vertices
        float newScaleX = 1, newScaleY = 1;
        if (width < 0) {
            width = -width;
            newScaleX = -1;
        }
        if (height < 0) {
            height = -height;
            newScaleY = -1;
        }
        if (scaleX != newScaleX || scaleY != newScaleY) {
            scaleX = newScaleX;
            scaleY = newScaleY;
            dirty = true;
        }

        updateVertices(x, y, width, height, progress, u, v, u2, v2);

        // Draw only the quads used by the current shape
        batch.draw(texture, vertices, 0, shape * 4 * 5);
    }

    /**
     * Texture coordinates are linear in position: u runs from u to u2 left to right, and v is
     * inverted, so the top edge (y = posY + height) gets this.v and the bottom gets v2.
     */
    private final void putVertex(float[] vertices, int idx, float x, float y) {
        float u = this.u + uWidth * (.0f + ((x - posX) / regionWidth));
        float v = this.v + vHeight * (1 - ((y - posY) / regionHeight));

        writeVertex(vertices, idx, x, y, u, v);
    }

    /**
     * Mirrors x and y about posX + offsetX and posY + offsetY when the scale is -1; slot idx + 2,
     * the colour, is left to setPackedColor.
     */
    private final void writeVertex(float[] vertices, int idx, float x, float y, float u, float v) {
        vertices[idx] = posX + offsetX + (x - posX - offsetX) * scaleX;
        vertices[idx + 1] = posY + offsetY + (y - posY - offsetY) * scaleY;
        vertices[idx + 3] = u;
        vertices[idx + 4] = v;
    }

    @Override
    public void setLeftWidth(float leftWidth) {
        this.leftWidth = leftWidth;
    }

    @Override
    public float getRightWidth() {
        return rightWidth;
    }

    @Override
    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        drawSprite((SpriteBatch) batch, x, y, width, height, progress);
    }

    @Override
    public void setRightWidth(float rightWidth) {
        this.rightWidth = rightWidth;
    }

    @Override
    public float getMinHeight() {
        return minHeight;
    }

    @Override
    public float getMinWidth() {
        return minWidth;
    }

    @Override
    public float getLeftWidth() {
        return leftWidth;
    }

    @Override
    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    @Override
    public float getBottomHeight() {
        return bottomHeight;
    }

    @Override
    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public float getTopHeight() {
        return topHeight;
    }

    /**
     * Equal values return early, so an unchanged progress keeps the cached vertices.
     */
    public void setProgress(float newProgress){
        if (progress == newProgress) return;
        progress = newProgress;
        dirty = true;
    }

    /**
     * Writes the colour slot of all twelve vertices, including quads the current shape does not
     * draw, so a change of shape never needs a colour rewrite.
     */
    public void setPackedColor (float color) {
        for (int i = 0; i < 3 * 4; i++) {
            vertices[i * 5 + 2] = color;
        }
    }

    public void setColor (Color color) {
        float c = color.toFloatBits();
        setPackedColor(c);
    }
}
