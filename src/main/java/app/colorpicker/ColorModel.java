/*
 * Keeps the picker's colour state and rebuilds the base colour after every change: the selected
 * colour supplies hue and saturation, and brightness supplies lightness. Each setter stores its
 * input, then calls update, which recomputes baseColor and notifies the listeners in the order
 * they were added.
 */
package app.colorpicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.HslColors;

/**
 * Colour shared by the picker's parts: the selected hue colour, a brightness (HSL lightness) and
 * the base colour made from both. Listeners hear of every change.
 */
class ColorModel {

    interface Listener {
        void onColorChanged(Color base, Color selected, float brightness);
    }

    private final Array<Listener> listeners = new Array<>();
    /**
     * The getters return these mutable instances themselves, so callers that keep a colour copy
     * it, as ColorPickerActor does.
     */
    private final Color selectedColor = new Color(Color.WHITE);
    private final Color baseColor = new Color(Color.WHITE);
    private float brightness = 0.5f;

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    Color getSelectedColor() {
        return selectedColor;
    }

    Color getBaseColor() {
        return baseColor;
    }

    float getBrightness() {
        return brightness;
    }

    void setSelectedColor(Color color) {
        selectedColor.set(color);
        update();
    }

    void setBrightness(float brightness) {
        this.brightness = brightness;
        update();
    }

    /**
     * Takes hue and saturation from color and its lightness as the brightness.
     */
    void setBaseColor(Color color) {
        float[] hsl = HslColors.colorToHsl(color);
        // The selected colour is stored at lightness 0.5, so it always shows the pure hue; a dark
        // red of lightness 0.2 gives a mid red here and a brightness of 0.2.
        selectedColor.set(HslColors.hslToColor(hsl[0], hsl[1], 0.5f));
        brightness = hsl[2];
        update();
    }

    private void update() {
        float[] hsl = HslColors.colorToHsl(selectedColor);
        baseColor.set(HslColors.hslToColor(hsl[0], hsl[1], brightness));
        // Alpha is forced to 1, so the base colour is always opaque whatever alpha the input had.
        baseColor.a = 1f;
        for (Listener listener : listeners) {
            listener.onColorChanged(baseColor, selectedColor, brightness);
        }
    }
}
