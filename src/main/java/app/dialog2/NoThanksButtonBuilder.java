/*
 * Builds a decline button with the "no" background from the coloring atlas and text translated
 * from the NO_THANKS key. The font colour defaults to black and can be changed through
 * withFontColor before createButton is called. On resize the button first snaps to the
 * background's aspect ratio, then fits its label.
 */
package app.dialog2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.StyledButton;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;

public class NoThanksButtonBuilder {

    /**
     * Read only inside createButton, so a colour change affects buttons created afterwards.
     */
    protected Color fontColor = Color.BLACK;

    public StyledButton createButton() {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_no"));
        style.fontColor = fontColor;
        style.font = AppGame.getCurrentSession().getFont();
        return new StyledButton(Translations.get("NO_THANKS"), style) {
            @Override
            protected void sizeChanged() {
                super.sizeChanged();
                // If the given size differs from the fitted one, the button resizes itself, which
                // fires sizeChanged again. On that second pass the sizes match, and the label gets
                // 80% of the area with a fitted font. For example, a 300 by 100 region given a 300
                // by 300 button shrinks it to 300 by 100, then sets the label to 240 by 80.
                Vector2 vector2 = Scaling.fit.apply(getStyle().up.getMinWidth(), getStyle().up.getMinHeight(), getWidth(), getHeight());
                if (vector2.x != getWidth() || vector2.y != getHeight()) {
                    setSize(vector2.x, vector2.y);
                } else {
                    getTextLabel().setSize(vector2.x * 0.8f, vector2.y * 0.8f);
                    getTextLabel().setFontScale(TextScaleUtils.fitScaleToLabel(getTextLabel()));
                }
            }
        };
    }

    /**
     * Returns this builder so the call can be chained with createButton.
     */
    public NoThanksButtonBuilder withFontColor(Color fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
