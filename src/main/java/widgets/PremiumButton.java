/*
 * A TextButton showing the translated HOME_PREMIUM text in the skin's premium style, both fixed at
 * construction.
 */
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;

/**
 * The home page's premium offer: a TextButton of the skin's "premium" style.
 */
public class PremiumButton extends TextButton {

    public PremiumButton() {
        super(Translations.get("HOME_PREMIUM"), AppGame.getCurrentSession().getSkin(), "premium");
    }
}
