/*
 * Offer button variant that only changes the background region name to btn_yellow and inherits
 * everything else from IconLabelButton.
 */
package ui.offer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.buttons.IconLabelButton;

public class YellowButtonOfferPanel extends IconLabelButton {

    public YellowButtonOfferPanel(TextureAtlas atlas) {
        super(atlas);
    }

    @Override
    protected String getBackgroundName() {
        return "btn_yellow";
    }
}
