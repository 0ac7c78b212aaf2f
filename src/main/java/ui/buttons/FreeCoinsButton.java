/*
 * A PremiumButton with no icon and no shared row scale, so its text is fitted on its own, with a
 * light blue tint.
 */
package ui.buttons;

import com.badlogic.gdx.graphics.Color;

/**
 * Top-bar button that offers coins for a rewarded video.
 */
public class FreeCoinsButton extends PremiumButton {

    public FreeCoinsButton(String text, float width, float height) {
        super(text, null, width, height, null);
        setButtonColor(Color.valueOf("#6cbcf7"));
    }
}
