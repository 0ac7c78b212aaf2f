/*
 * Holds two colors for a banner: the first is returned as the text color and the second as the
 * button color.
 */
package app.banners;

import com.badlogic.gdx.graphics.Color;

public class ColorPair {
    private final Color first;
    private final Color second;

    public ColorPair(Color c1, Color c2) {
        first = c1;
        second = c2;
    }

    public Color getButtonColor() {
        return second;
    }

    public Color getTextColor() {
        return first;
    }
}
