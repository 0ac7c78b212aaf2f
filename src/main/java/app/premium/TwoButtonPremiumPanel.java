/*
 * Narrows the buttons to 45% of the width and moves the coin and premium buttons side by side into
 * row 0, left and right. The ads button stays centred in row 2.
 */
package app.premium;

import app.picture.PictureEntry;

class TwoButtonPremiumPanel  extends PremiumButtonsPanel {

    public TwoButtonPremiumPanel(PictureEntry userProfile) {
        super(userProfile);
        buttonWidth = getWidth() * 0.45f;
    }

    @Override
    protected void buildCoinUnlockButton() {
        super.buildCoinUnlockButton();
        coinUnlockButton.setPosition(columnX(0), getButtonY(0));
    }

    @Override
    protected void buildCoinButton() {
        super.buildCoinButton();
        coinUnlockButton.setPosition(columnX(0), getButtonY(0));
    }

    @Override
    protected void buildPremiumButton() {
        super.buildPremiumButton();
        premiumButton.setPosition(columnX(1), getButtonY(0));
    }

    /**
     * Centres a button within its half of the width. For example, at width 400 with 180-wide
     * buttons, column 0 starts at 10 and column 1 at 210.
     */
    protected float columnX(int i) {
        return getWidth() * 0.5f  * i + (getWidth() * 0.5f - buttonWidth) * 0.5f;
    }
}
