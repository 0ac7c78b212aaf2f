/*
 * Builds the smaller ad badge: a wide background half as tall as it is wide, a white label reading
 * "+" and then the count, and an ad icon from the coloring atlas. Children are created in the
 * constructor and laid out on each resize.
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

public class SmallAdBadge extends Group {
    protected Image background;
    protected SmoothLabel countLabel;
    protected Image adIcon;

    public SmallAdBadge(int count) {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
        background = new Image(atlas.findRegion("smaller_ads_background"));
        countLabel = new SmoothLabel("+" + count, new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE));
        adIcon = new Image(atlas.findRegion("ad_icon"));
        addActor(background);
        addActor(countLabel);
        addActor(adIcon);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The background height follows the width, not the group height. Top-left alignment puts
        // its top edge at y 0, so it extends below the group's origin. For example, width 100
        // gives a 100 by 50 background spanning y -50 to 0.
        background.setSize(getWidth(), getWidth() * 0.5f);
        background.setPosition(0, 0, Align.topLeft);
        // Label and icon sizes still follow the group height, but their heights on screen follow
        // the background. The label is centred at 70% of the width on the background's middle, and
        // the icon's corner sits at 7% across and 20% up the background.
        countLabel.setSize(getWidth() * 0.4f, getHeight() * 0.4f);
        countLabel.setPosition(getWidth() * 0.7f, background.getY() + background.getHeight() * 0.5f, Align.center);
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        adIcon.setSize(getHeight() * 0.3f, getHeight() * 0.3f);
        adIcon.setPosition(getWidth() * 0.07f, background.getY() + background.getHeight() * 0.2f);
    }
}
