/*
 * Lays out an ad prompt button. A "yes" background is scaled to fit the group, an ad icon sits at
 * its left, and a title line sits above a second line made of subtitle text, an icon and a suffix
 * placed side by side. Both text lines share one font scale, chosen so that each line fits the
 * title box. All placement happens in sizeChanged, so nothing is positioned until the group is
 * given a size.
 */
package app.dialog2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

public class AdPromptLayout extends Group {
    protected Image yesBackground;
    protected Image adIcon;
    protected SmoothLabel titleLabel;
    protected SmoothLabel subtitleLabel;
    protected SmoothLabel suffixLabel;
    protected Image iconImage;

    public AdPromptLayout(String title, String subtitle, String iconName) {
        // Uses "!" as the suffix when none is given.
        this(title, subtitle, iconName, "!");
    }

    /**
     * Maps the title length to the share of background width used for text: 0.7 at 15 characters,
     * plus 0.05 for each extra character, clamped to 0.3–0.8. For example, length 5 gives 0.2,
     * which is clamped to 0.3, and length 19 gives 0.9, which is clamped to 0.8.
     */
    private float scaleForLength(int length) {
        return MathUtils.clamp(0.7f + (length - 15) / 20f, 0.3f, 0.8f);
    }

    /**
     * Takes the smaller of two scales that fit the title box: one for the title, one for the
     * subtitle plus suffix padded with "WW" so the second line gets spare width. Both use the
     * subtitle label's font, which is the shared style. The title must already be sized, so this
     * runs only after its setSize call.
     */
    protected float fitFontScale() {
        return Math.min(TextScaleUtils.fitScaleToBox(subtitleLabel.getStyle().font, titleLabel.getWidth(), titleLabel.getHeight(), titleLabel.getText().toString() ),
                TextScaleUtils.fitScaleToBox(subtitleLabel.getStyle().font, titleLabel.getWidth(), titleLabel.getHeight(), subtitleLabel.getText().toString() + suffixLabel.getText().toString() + "WW"));
    }

    public AdPromptLayout(String title, String subtitle, String iconName, String suffix) {
        TextureAtlas atlas = (TextureAtlas) AppGame.getCurrentSession().getAssets().get("img/coloring.atlas", TextureAtlas.class);
        yesBackground = new Image(atlas.findRegion("button_yes"));
        adIcon = new Image(atlas.findRegion("icon_ads"));
        Label.LabelStyle labelStyle = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE);
        titleLabel = new SmoothLabel(title, labelStyle);
        titleLabel.setAlignment(Align.center);
        subtitleLabel = new SmoothLabel(subtitle, labelStyle);
        subtitleLabel.setAlignment(Align.center);
        suffixLabel = new SmoothLabel(suffix, labelStyle);
        iconImage = new Image(atlas.findRegion(iconName));

        addActor(yesBackground);
        addActor(titleLabel);
        addActor(subtitleLabel);
        addActor(suffixLabel);
        addActor(adIcon);
        addActor(iconImage);
    }

    /**
     * Preferred size is the background's current size, so after a layout it reflects the fitted
     * size rather than the region's own size.
     */
    public float getPrefHeight() {
        return yesBackground.getHeight();
    }

    public float getPrefWidth() {
        return yesBackground.getWidth();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Keeps the region's aspect ratio inside the group and centres it. For example, a 400 by
        // 100 region in a 200 by 200 group becomes 200 by 50. Later offsets are measured from its
        // lower-left corner.
        Vector2 backgroundTarget = Scaling.fit.apply(yesBackground.getPrefWidth(), yesBackground.getPrefHeight(), getWidth(), getHeight());
        yesBackground.setSize(backgroundTarget.x, backgroundTarget.y);
        yesBackground.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
        float backgroundX = yesBackground.getX();
        float backgroundY = yesBackground.getY();

        adIcon.setSize(backgroundTarget.x * 0.14f, backgroundTarget.x * 0.14f);
        adIcon.setPosition(backgroundTarget.x * 0.1f + backgroundX, getHeight() * 0.5f, Align.center);

        // For a 200-wide background and a 15-character title, the box is 140 wide and the band is
        // also 140, so the offset is (140 - 140) * 0.5 + 46 = 46.
        float textWidth = scaleForLength(titleLabel.getText().length) * backgroundTarget.x;
        titleLabel.setSize(textWidth, backgroundTarget.y * 0.4f);
        float fontScale = fitFontScale();
        titleLabel.setFontScale(fontScale);
        float xOffset = backgroundTarget.x * 0.23f;
        float textOffset = (backgroundTarget.x * 0.7f - titleLabel.getWidth()) * 0.5f + xOffset;
        titleLabel.setPosition(backgroundX + textOffset, backgroundTarget.y * 0.5f + backgroundY );

        Vector2 textBounds = TextScaleUtils.measureText(subtitleLabel.getStyle().font, subtitleLabel.getText().toString(), fontScale);
        // The icon is 2.5 times the subtitle's measured height, capped at half the background
        // height.
        float iconSize = Math.min(textBounds.y * 2.5f, backgroundTarget.y * 0.5f);
        subtitleLabel.setFontScale(fontScale);
        subtitleLabel.setSize(textBounds.x, textBounds.y);
        // The icon width must be set before the centring below, which subtracts it.
        iconImage.setSize(iconSize, iconSize);

        suffixLabel.setFontScale(fontScale);
        Vector2 secondLineBounds = TextScaleUtils.measureText(subtitleLabel.getStyle().font, subtitleLabel.getText().toString() + suffixLabel.getText().toString(), fontScale);
        // Centres the whole second line (subtitle, icon, suffix) under the title box, using the
        // measured width of subtitle plus suffix and the icon's width.
        float textCentering = (titleLabel.getWidth() - secondLineBounds.x - iconImage.getWidth()) * 0.5f;
        subtitleLabel.setPosition(titleLabel.getX() + textCentering, backgroundY + backgroundTarget.y * 0.2f);
        // The icon follows the subtitle text and is vertically centred on it. The suffix then
        // starts at the icon's right edge, on the subtitle's y.
        iconImage.setX(subtitleLabel.getX() + subtitleLabel.getPrefWidth());
        iconImage.setY(subtitleLabel.getY(Align.center), Align.center);
        suffixLabel.setHeight(subtitleLabel.getHeight());
        suffixLabel.setPosition(iconImage.getX(Align.right), subtitleLabel.getY());
    }
}
