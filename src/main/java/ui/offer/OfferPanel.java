/*
 * Lays out a special-offer card: a ribbon carrying a title, an ad icon and a current/target count,
 * plus a button whose text is formatted with the remaining amount. The constructor builds the
 * actors and fills the texts from the PremiumPicture values. sizeChanged then positions everything
 * relative to the ribbon, which is scaled to fit the panel while keeping its aspect ratio.
 * Subclasses can move the count through layoutCountLabel, or replace texts and remove actors after
 * construction.
 */
package ui.offer;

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
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppGame;
import app.buttons.IconLabelButton;
import app.picture.PremiumPicture;

public class OfferPanel extends Group {

    protected final PremiumPicture progressSource;
    protected SmoothLabel title;
    protected Image ribbon;
    protected Image adIcon;
    protected SmoothLabel countLabel;
    protected IconLabelButton button;

    public OfferPanel(TextureAtlas atlas, boolean highlighted, PremiumPicture progressSource) {
        this.progressSource = progressSource;

        title = new SmoothLabel(
            Translations.get("SPECIAL_OFFER"),
            new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE)
        );

        // The highlighted flag picks the ribbon region here, and below it picks the button class.
        final String ribbonName = highlighted ? "ribbon_1_b" : "ribbon_1_y";
        ribbon = new Image(atlas.findRegion(ribbonName));
        adIcon = new Image(atlas.findRegion("icon_ads"));
        countLabel = new SmoothLabel(
            "",
            new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE)
        );
        countLabel.setAlignment(Align.center);

        button = highlighted ? new YellowButtonOfferPanel(atlas) : new IconLabelButton(atlas);

        addActor(ribbon);
        addActor(title);
        addActor(adIcon);
        addActor(countLabel);
        addActor(button);

        // Called from the constructor, so any subclass override runs before that subclass's own
        // constructor body has set its fields.
        setupTexts();
    }

    /**
     * Sized to 15% of the ribbon width and right-aligned 1% of the panel width left of the ad
     * icon's left edge. It is overridable because FreeOfferPanel removes that icon.
     */
    protected void layoutCountLabel() {
        countLabel.setSize(ribbon.getWidth() * 0.15f, ribbon.getHeight() * 0.4f);
        countLabel.setFontScale(TextScaleUtils.fitScaleToLabel(countLabel));
        countLabel.setPosition(
            adIcon.getX() - getWidth() * 0.01f,
            ribbon.getY() + (ribbon.getHeight() * 0.2f),
            Align.bottomRight
        );
    }

    protected void setupTexts() {
        // For example, current 2 and target 5 give "2/5" here and pass 3 to the WATCH_SPECIAL
        // template.
        countLabel.setText(String.format("%d/%d", progressSource.getCurrent(), progressSource.getTarget()));
        button.setText(Translations.format("WATCH_SPECIAL", progressSource.getTarget() - progressSource.getCurrent()));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Scales the ribbon's natural size by one factor so it fits inside the panel. For example,
        // a 400x100 drawable in a 200x300 panel becomes 200x50.
        final Vector2 size = Scaling.fit.apply(
            ribbon.getDrawable().getMinWidth(), ribbon.getDrawable().getMinHeight(),
            getWidth(),
            getHeight()
        );

        ribbon.setSize(size.x, size.y);
        // Places the top-left corner at 95% of the panel height. The title, icon and count are
        // then placed from the ribbon's Y and height, so the ribbon must be laid out first.
        ribbon.setPosition(0, getHeight() * 0.95f, Align.topLeft);
        title.setSize(getWidth() * 0.6f, ribbon.getHeight() * 0.5f);
        title.setFontScale(TextScaleUtils.fitScaleToLabel(title));
        title.setPosition(ribbon.getX() + (getWidth() * 0.04f), ribbon.getY() + (ribbon.getHeight() * 0.4f));
        adIcon.setSize(ribbon.getHeight() * 0.7f, ribbon.getHeight() * 0.7f);
        adIcon.setPosition(getWidth() * 0.98f, ribbon.getY() + (ribbon.getHeight() * 0.05f), Align.bottomRight);
        // Must come after the adIcon placement, because the base layout measures from
        // adIcon.getX().
        layoutCountLabel();
        // The button spans 80% of the width with 10% on each side and 25% of the height, sitting
        // 5% above the bottom.
        button.setSize(getWidth() * 0.8f, getHeight() * 0.25f);
        button.setPosition(getWidth() * 0.1f, getHeight() * 0.05f);
    }
}
