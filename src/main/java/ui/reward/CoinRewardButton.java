/*
 * Builds a button from a tinted nine-patch background, a centered auto-scaling label and a coin
 * icon placed just right of the label text. The label is created lazily by getLabel. It must exist
 * before show(), because show uses the field directly. setDisabled recolors the background and so
 * needs show() to have run. sizeChanged moves the coin only once show has created it.
 */
package ui.reward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

import layout.AutoFontScaleLayout;
import layout.Layouts;
import layout.LayoutGroup;
import layout.SizeLayout;

class CoinRewardButton extends LayoutGroup implements Disableable {
    /**
     * Hex color without a leading '#', parsed with Color.valueOf; subclasses replace it before
     * show().
     */
    protected String colorHex = "f29137";
    protected TextureAtlas atlas;
    protected SmoothLabel label;
    private Image background;
    private Image coinImage;
    public boolean disabled;

    public CoinRewardButton(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /**
     * Creates the label on first call with the session font in white and an empty text; later
     * calls return the same instance.
     */
    public SmoothLabel getLabel() {
        if (label == null) {
            Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE);
            label = new SmoothLabel("", style);
        }
        return label;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Re-enabling restores the color from colorHex, so a subclass's color survives a
        // disable/enable cycle.
        background.setColor(disabled ? Color.LIGHT_GRAY : Color.valueOf(colorHex));
    }

    @Override
    protected void show() {
        // 30-pixel borders on every side keep the corners unstretched when the button is resized.
        background = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("c"), 30, 30, 30, 30)));
        background.setColor(Color.valueOf(colorHex));
        this.addLayoutActor(background, Layouts.fillParent(background));

        label.setAlignment(Align.center);
        // The label box is 40% wide and 25% high, centered on the button's midpoint.
        this.addLayoutActor(label, new AutoFontScaleLayout(label).setWidth(Value.percentWidth(0.4f))
                .setHeight(Value.percentHeight(0.25f))
                .setX(Value.percentWidth(0.5f)).setY(Value.percentHeight(0.5f)).setAlignment(Align.center));

        coinImage = new Image(atlas.findRegion("coin"));
        this.addLayoutActor(coinImage, new SizeLayout(coinImage).setWidth(Value.percentHeight(.5f))
                .setHeight(Value.percentHeight(.5f)));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The coin's left edge goes just past the right end of the centered text. Example: width
        // 300 and text width 100 give x = (300 + 110) * 0.5 = 205, while the text ends at 150 + 50
        // = 200.
        if (coinImage != null) {
            Vector2 labelSize = TextScaleUtils.measureLabelText(getLabel());
            coinImage.setY(getHeight() * 0.5f, Align.center);
            coinImage.setX((getWidth() + labelSize.x * 1.1f) * 0.5f);
        }
    }

}
