/*
 * Offers premium as a single speech bubble. The bubble is built lazily by getBubble and reused by
 * every other method, so any of them can be called first. Its text comes from the config, falling
 * back to a translated string when the config value is empty. The purchase listener is attached to
 * the bubble itself.
 */
package app.premium;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.BubbleGroup;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppServices;
import app.attrs.AppState;

class BubblePremiumPanel implements PremiumOverlay {
    private BubbleGroup bubble;

    @Override
    public void attachTo(Table root) {
        root.addActor(getBubble());
    }

    @Override
    public void activate() {
        // Ensures the bubble exists before the bounce is played on the field.
        getBubble();
        bubble.playBounce();
    }

    public Actor getBubble() {
        if (bubble == null) {
            String bubbleText = AppServices.config.getPremiumBubbleText();
            if (bubbleText.isEmpty()) {
                bubbleText = Translations.get("COLORING_SCREEN_BUY_PREMIUM_BUBBLE_TEXT");
            }
            bubble = new BubbleGroup(bubbleText, Gdx.graphics.getWidth() * 0.9f, TextScaleUtils.fractionOfWidescreenHeight(0.08f));
            // Raised by the progress fraction only while a banner is shown. The position is
            // computed once at creation, so later banner changes do not move it. The bubble is
            // centred horizontally at 17% of the screen height.
            float yOffset = AppServices.ads.isBannerShown()? AppState.getProgressFraction() : 0;
            bubble.setPosition(Gdx.graphics.getWidth() / 2f - bubble.getWidth() / 2, Gdx.graphics.getHeight() * 0.17f + yOffset);
        }
        return bubble;
    }

    @Override
    public void hide() {
        getBubble().remove();
    }

    @Override
    public void addPurchaseListener(InputListener listener) {
        getBubble().addListener(listener);
    }
}
