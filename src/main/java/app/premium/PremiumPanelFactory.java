/*
 * Picks the premium overlay from the configured panel type: 1 gives stacked buttons, 2 gives two
 * columns, and any other value gives the bubble.
 */
package app.premium;

import app.attrs.AppServices;
import app.picture.PictureEntry;

public abstract class PremiumPanelFactory {

    public static PremiumOverlay createPanel(PictureEntry userProfile) {
        switch (AppServices.config.getPremiumPanelType()) {
            case 1:
                return new PremiumButtonsPanel(userProfile);
            case 2:
                return new TwoButtonPremiumPanel(userProfile);
            default:
                return new BubblePremiumPanel();
        }
    }
}
