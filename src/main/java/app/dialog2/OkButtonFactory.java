/*
 * Builds "OK!" buttons over the ok background with black text. createDefault turns on snapping the
 * button to the background's aspect ratio.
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

import app.attrs.AppGame;

public class OkButtonFactory {

    public StyledButton createDefault() {
        return createButton(true);
    }

    /**
     * With shrinkToFit false, the button keeps whatever size it is given, and only the label is
     * sized to half the fitted area. With true, a mismatched size is first corrected by setSize,
     * which re-enters sizeChanged. For example, a 200 by 100 region on a 200 by 200 button gives a
     * 100 by 50 label either way, but only the shrinking button becomes 200 by 100.
     */
    public StyledButton createButton(final boolean shrinkToFit) {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_ok"));
        style.fontColor = Color.BLACK;
        style.font = AppGame.getCurrentSession().getFont();
        return new StyledButton("OK!", style) {
            @Override
            protected void sizeChanged() {
                super.sizeChanged();
                Vector2 vector2 = Scaling.fit.apply(getStyle().up.getMinWidth(), getStyle().up.getMinHeight(), getWidth(), getHeight());
                if (!shrinkToFit || (vector2.x == getWidth() && vector2.y == getHeight())) {
                    getTextLabel().setSize(vector2.x * 0.5f, vector2.y * 0.5f);
                    getTextLabel().setFontScale(TextScaleUtils.fitScaleToLabel(getTextLabel()));
                } else {
                    setSize(vector2.x, vector2.y);
                }
            }
        };
    }
}
