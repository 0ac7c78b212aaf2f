/*
 * A PremiumButton that uses the given coin region as its icon and joins the row's shared font
 * scale; it adds no behaviour of its own.
 */
package ui.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galratec.sandbox.Utils.FontScaleSync;

/**
 * The row that unlocks a premium picture for coins: the coin icon and the price or unlock text.
 */
public class CoinUnlockButton extends PremiumButton {

    public CoinUnlockButton(String text, TextureRegion coinRegion, float width, float height, FontScaleSync rowLayout) {
        super(text, coinRegion, width, height, rowLayout);
    }
}
