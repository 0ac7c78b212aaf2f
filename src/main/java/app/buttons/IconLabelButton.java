/*
 * Draws a button from a background, an icon and a centered label, added in that order. On each
 * size change the background is fitted inside the group by aspect ratio and centered. The icon and
 * the label are then placed from the background's bounds, with the label after the icon. setText
 * reruns this layout so the font scale fits the new text.
 */
package app.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

public class IconLabelButton extends Group {

    protected TextureAtlas atlas;
    protected Image background, icon;
    protected SmoothLabel label;

    public IconLabelButton(TextureAtlas atlas) {
        this.atlas = atlas;

        // The name hooks run inside the constructor, before any subclass field is assigned, so an
        // override should return a constant.
        background = new Image(atlas.findRegion(getBackgroundName()));
        icon = new Image(atlas.findRegion(getIconName()));

        label = new SmoothLabel("", new Label.LabelStyle(
                AppGame.getCurrentSession().getDefaultFont(), Color.WHITE
        ));
        label.setAlignment(Align.center);

        addActor(background);
        addActor(icon);
        addActor(label);
    }

    protected String getBackgroundName() {
        return "btn_blue";
    }

    protected String getIconName() {
        return "icon_ads";
    }

    protected void layoutIcon(float width, float height, float bgX, float bgY) {
        // The icon is a square 70% of the background height, inset 15% from its bottom-left
        // corner, which centers it vertically.
        icon.setSize(height * 0.7f, height * 0.7f);
        icon.setPosition(
                bgX + height * 0.15f,
                bgY + height * 0.15f
        );
    }

    protected void layoutLabel(float width, float height, float bgX, float bgY) {
        // With height 100 and the background at x 0, the icon is 70 wide at x 15, so the label is
        // width minus 115 wide and starts at x 100.
        float totalOffset = icon.getX();
        label.setSize(
                width - icon.getWidth() - 3f * totalOffset,
                0.7f * height
        );

        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
        label.setPosition(
                totalOffset + icon.getX(Align.right),
                bgY + 0.15f * height
        );
    }

    public void setText(String text) {
        label.setText(text);
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Scaling.fit keeps the drawable's aspect ratio: a 200×100 background in a 300×300 group
        // becomes 300×150, with its bottom at y 75.
        Vector2 bgSize = Scaling.fit.apply(
                background.getDrawable().getMinWidth(), background.getDrawable().getMinHeight(),
                getWidth(), getHeight()
        );
        background.setSize(bgSize.x, bgSize.y);
        background.setPosition(0.5f * getWidth(), 0.5f * getHeight(), Align.center);

        float bgX = background.getX();
        float bgY = background.getY();
        float bgWidth = background.getWidth();
        float bgHeight = background.getHeight();

        layoutIcon(bgWidth, bgHeight, bgX, bgY);
        layoutLabel(bgWidth, bgHeight, bgX, bgY);
    }
}
