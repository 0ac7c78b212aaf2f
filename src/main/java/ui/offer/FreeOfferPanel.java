/*
 * Offer panel variant that shows the translated FREE text in place of the progress count. It
 * removes the ad icon and the button, then gives the count label a wider slot. Everything else
 * comes from OfferPanel.
 */
package ui.offer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Translations;

import app.picture.PremiumPicture;

public class FreeOfferPanel extends OfferPanel {

    public FreeOfferPanel(TextureAtlas atlas, boolean highlighted, PremiumPicture progressSource) {
        super(atlas, highlighted, progressSource);

        // Runs after the superclass constructor has added these actors and set their texts, so
        // these removals and the new count text override that setup.
        adIcon.remove();
        countLabel.setText(Translations.get("FREE"));
        button.remove();
    }

    @Override
    protected void layoutCountLabel() {
        // Twice the base width (0.3 versus 0.15 of the ribbon) and anchored at 99% of the panel
        // width, because the ad icon it normally sits beside is gone.
        countLabel.setSize(ribbon.getWidth() * 0.3f, ribbon.getHeight() * 0.4f);
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        countLabel.setPosition(
            getWidth() * 0.99f,
            ribbon.getY() + (ribbon.getHeight() * 0.2f),
            Align.bottomRight
        );
    }
}
