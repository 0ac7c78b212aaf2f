// Stand-in for Material Components (internal TextDrawableHelper, under the shrunk name v_2 that the code calls).
package com.google.android.material.internal;

import android.content.Context;
import android.text.TextPaint;

/** Holds the paint a drawable draws its text with and caches the measured text width. */
public class v_2 {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final java.lang.ref.WeakReference<b_2> delegate;
    private Object textAppearance;
    private boolean widthDirty = true;
    private String measuredText;
    private float textWidth;

    /** TextDrawableDelegate: told when the text size changes. */
    public interface b_2 {
        void a();
    }

    public v_2(b_2 delegate) {
        this.delegate = new java.lang.ref.WeakReference<>(delegate);
    }

    /** getTextPaint. */
    public TextPaint g() {
        return textPaint;
    }

    /** getTextAppearance: null until one is set. */
    public Object e() {
        return textAppearance;
    }

    /** setTextAppearance: keeps the style and tells the delegate to re-layout. */
    public void k(Object appearance, Context context) {
        if (textAppearance == appearance) return;
        textAppearance = appearance;
        widthDirty = true;
        b_2 d = delegate.get();
        if (d != null) d.a();
    }

    /**
     * updateTextPaintDrawState: the paint already carries the drawable state the caller set on it;
     * the project's style type gives this stand-in nothing more to apply.
     */
    public void n(Context context) {
    }

    /** setTextWidthDirty. */
    public void m(boolean dirty) {
        widthDirty = dirty;
    }

    /** getTextWidth: measured with the paint, remeasured when the text or the dirty flag changes. */
    public float h(String text) {
        if (!widthDirty && java.util.Objects.equals(text, measuredText)) return textWidth;
        textWidth = text == null ? 0f : textPaint.measureText(text, 0, text.length());
        measuredText = text;
        widthDirty = false;
        return textWidth;
    }
}
