/*
 * Builds an ad badge from a background image, a white label showing the count followed by "+", and
 * an ad icon, all taken from the session's coloring atlas. The constructor only creates and adds
 * the children. Their sizes and positions are set each time the group is resized.
 */
package app.dialog2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

public class AdBadge extends Group {
    protected Image background;
    protected SmoothLabel countLabel;
    protected Image adIcon;
    public AdBadge(int count) {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
        background = new Image(atlas.findRegion("ads_background"));
        countLabel = new SmoothLabel(String.valueOf(count) + "+", new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE));
        adIcon = new Image(atlas.findRegion("icon_ads"));
        addActor(background);
        addActor(countLabel);
        addActor(adIcon);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        background.setSize(getWidth(), getHeight());
        countLabel.setSize(getWidth() * 0.4f, getHeight() * 0.4f);
        countLabel.setPosition(getWidth() * 0.275f, getHeight() * 0.3f, Align.center);
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        adIcon.setSize(getHeight() * 0.4f, getHeight() * 0.4f);
        adIcon.setPosition(getWidth() * 0.725f, getHeight() * 0.3f, Align.center);
    }
}
