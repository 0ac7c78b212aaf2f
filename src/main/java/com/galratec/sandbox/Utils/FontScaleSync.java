/*
 * Keeps a group of SmoothLabels at one shared font scale, the smallest fit found so far, so they
 * render at a matching size.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galratec.sandbox.actors.SmoothLabel;

import java.util.ArrayList;

public class FontScaleSync {

    /**
     * Starts very large so the first Math.min takes a real fit; it is never raised again, so the
     * shared scale can only shrink.
     */
    float minScale = 99999;
    ArrayList<SmoothLabel> labels;
    BitmapFont font = null;

    public FontScaleSync() {
        labels = new ArrayList<>();
    }

    public void addLabel(SmoothLabel label) {
        labels.add(label);
        label.setFontScaleSync(this);
        // Only the first label's font is kept, and fitText measures with it.
        if (this.font == null)
            this.font = label.getStyle().font;
    }

    public void updateScale() {
        for (SmoothLabel lbl : labels) {
            minScale = Math.min(minScale, TextScaleUtils.fitScaleToLabel(lbl));
        }
        for (SmoothLabel lbl : labels) {
            // Labels already at the shared scale are left untouched.
            if (lbl.getFontScaleX() != minScale)
                lbl.setFontScale(minScale);
        }

    }

    public void fitText(float w, float h, String text) {
        minScale = Math.min(TextScaleUtils.fitScaleToBox(font, w, h, text), minScale);
        for (SmoothLabel lbl : labels) {
            if (lbl.getFontScaleX() != minScale)
                lbl.setFontScale(minScale);
        }
    }
}
