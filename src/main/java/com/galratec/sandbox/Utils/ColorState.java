/*
 * Keeps an original colour, a current colour and three colours derived from the current one
 * through HslColors. setCurrent copies the new colour and recomputes highlight, shade and outline.
 * applyEntry decodes a stored packed value into current only when the entry's key matches the
 * original's int bits, and describeChange reports both int bits when the two colours differ.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.graphics.Color;

public class ColorState {

    private final Color original = new Color();
    private final Color current = new Color();

    /**
     * These start as new zeroed Colors and stay that way until setCurrent or an update method
     * runs; the constructor sets only original and current.
     */
    private Color shade;
    private Color outline;
    private Color highlight;

    public ColorState(Color originalColor){
        shade = new Color();
        outline = new Color();
        highlight = new Color();

        original.set(originalColor);
        current.set(originalColor);
    }

    /**
     * Takes the high byte first: 0x80FF0000 gives a = 128/255 ≈ 0.502, b = 1.0, g = 0, r = 0.
     */
    public static void setFromArgb(Color color, int argb) {
        // The unsigned shift keeps the top byte in 0..255 even when argb is negative, as
        // 0x80FF0000 is.
        color.a = ((argb & 0xff000000) >>> 24) / 255.0f;
        color.b = ((argb & 0x00ff0000) >>> 16) / 255.0f;
        color.g = ((argb & 0x0000ff00) >>> 8) / 255.0f;
        color.r = ((argb & 0x000000ff)) / 255.0f;
    }

    /**
     * Returns "originalBits=currentBits" when the colours differ and null when they match, so null
     * means there is nothing to record.
     */
    public String describeChange(){
        if (original.toIntBits() != current.toIntBits()){
            return original.toIntBits() + "=" + current.toIntBits();
        }
        return null;
    }

    public void updateHighlight(){
        highlight.set(HslColors.brighten(getCurrent(), .3f));
    }

    public void updateShade(){
        shade.set(HslColors.toGrayscale(getCurrent()));
    }

    public void updateOutline(){
        // The outline is the grayscale current colour brightened by 0.70, more than the 0.3 used
        // for the highlight.
        outline.set(HslColors.brighten(HslColors.toGrayscale(getCurrent()), .70f));
    }

    public Color getCurrent() {
        return current;
    }

    public Color getHighlight() {
        return highlight;
    }

    public Color getShade() {
        return shade;
    }

    public Color getOutline() {
        return outline;
    }

    public Color getOriginal() {
        return original;
    }

    public void setCurrent(Color newColor) {
        this.current.set(newColor);
        updateHighlight();
        updateShade();
        updateOutline();
    }

    /**
     * Does nothing unless the entry's key equals the original's int bits; current is never
     * compared.
     */
    public void applyEntry(ColorEntry entry){
        if (getOriginal().toIntBits() == entry.getKey()) {
            Color color = new Color();
            setFromArgb(color, entry.getArgb());
            this.setCurrent(color);
        }
    }
}
