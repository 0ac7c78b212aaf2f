/*
 * Shows an image with bitmap filtering, antialias and dither turned off and places it by its own
 * fit-center matrix with whole-pixel offsets, so scaled pixel art keeps hard edges. Each image
 * setter strips filtering from the new drawable and recomputes the matrix, and layout and size
 * changes recompute it too. The scale type is held at MATRIX so that this matrix is the one used
 * for drawing.
 */
package com.galratec.sandbox.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView which disables filtering (scaling, antialias, ...) on its Bitmaps
 * and always shows the image centered and scaled to fit.
 */
public class PixelArtImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * One matrix is reused for every update instead of allocating one per layout.
     */
    private final Matrix matrix = new Matrix();

    public PixelArtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PixelArtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Recurses into layer drawables and drawable wrappers, so filtering is switched off on each
     * bitmap inside them as well as on the outer drawable.
     */
    private void disableFiltering(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.setFilterBitmap(false);
        drawable.setDither(false);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmapDrawable.getPaint().setFilterBitmap(false);
            bitmapDrawable.getPaint().setAntiAlias(false);
            bitmapDrawable.getPaint().setDither(false);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                disableFiltering(layerDrawable.getDrawable(i));
            }
        } else if (drawable instanceof DrawableWrapper) {
            disableFiltering(((DrawableWrapper) drawable).getDrawable());
        }
    }

    private void init() {
        super.setScaleType(ScaleType.MATRIX);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        float vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();

        // Nothing is computed before layout gives a size, or for drawables without an intrinsic
        // size, such as a plain color.
        if (dwidth <= 0 || dheight <= 0 || vwidth <= 0 || vheight <= 0) {
            return;
        }

        float scale, dx = 0, dy = 0;

        // Aspect ratios are compared by cross-multiplying: a 30x10 image in a 300x200 area gives
        // 6000 > 3000, so width sets the scale to 10 and dy is (200 - 100) / 2 = 50.
        if ((float) dwidth * vheight > vwidth * (float) dheight) {
            scale = vwidth / (float) dwidth;
            dy = (vheight - dheight * scale) * 0.5f;
        } else {
            scale = vheight / (float) dheight;
            dx = (vwidth - dwidth * scale) * 0.5f;
        }

        // Round the offsets to whole pixels
        matrix.setScale(scale, scale);
        // Padding is added after rounding so the image lands inside the padded area.
        matrix.postTranslate(Math.round(dx) + getPaddingLeft(), Math.round(dy) + getPaddingTop());
        setImageMatrix(matrix);
    }

    /**
     * Size and drawable are both settled by layout, so the matrix is refreshed after every layout
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    /**
     * The superclass wraps the bitmap in a drawable, so filtering is disabled on the drawable it
     * created.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        disableFiltering(getDrawable());
        updateImageMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        disableFiltering(drawable);
        updateImageMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        disableFiltering(getDrawable());
        updateImageMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // We force using MATRIX
        super.setScaleType(ScaleType.MATRIX);
    }
}
