/*
 * Common contract for premium offers: attach to a root table, draw attention, hide, and register
 * the purchase listener.
 */
package app.premium;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public interface PremiumOverlay {

    void attachTo(Table root);

    void activate();

    void hide();

    void addPurchaseListener(InputListener listener);
}
