// Stand-in for Material Components (internal TextDrawableHelper, which the code calls).
package com.google.android.material.internal;

import android.content.Context;
import android.text.TextPaint;

/** Holds the paint a drawable draws its text with and caches the measured text width. */
public class TextDrawableHelper {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final java.lang.ref.WeakReference<TextDrawableDelegate> delegate;
    private Object textAppearance;
    private boolean widthDirty = true;
    private String measuredText;
    private float textWidth;

    /** Told when the text size changes. */
    public interface TextDrawableDelegate {
        void onTextSizeChange();
    }

    public TextDrawableHelper(TextDrawableDelegate delegate) {
        this.delegate = new java.lang.ref.WeakReference<>(delegate);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /** Null until one is set. */
    public Object getTextAppearance() {
        return textAppearance;
    }

    /** Keeps the style and tells the delegate to re-layout. */
    public void setTextAppearance(Object appearance, Context context) {
        if (textAppearance == appearance) return;
        // Unlike Material Components, which applies the new appearance's size, typeface and colors
        // to the paint, this stub only stores it, so the paint and the measured widths keep their
        // old style.
        textAppearance = appearance;
        widthDirty = true;
        TextDrawableDelegate d = delegate.get();
        if (d != null) d.onTextSizeChange();
    }

    /**
     * The paint already carries the drawable state the caller set on it;
     * the project's style type gives this stand-in nothing more to apply.
     */
    public void updateTextPaintDrawState(Context context) {
    }

    public void setTextWidthDirty(boolean dirty) {
        widthDirty = dirty;
    }

    /** Measured with the paint, remeasured when the text or the dirty flag changes. */
    public float getTextWidth(String text) {
        if (!widthDirty && java.util.Objects.equals(text, measuredText)) return textWidth;
        textWidth = text == null ? 0f : textPaint.measureText(text, 0, text.length());
        measuredText = text;
        widthDirty = false;
        return textWidth;
    }
}
