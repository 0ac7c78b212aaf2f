/*
 * A skin-styled Button laid out as a two-row table: an icon cell that expands and fills, then a
 * label row. Each resize sets both cells to fixed fractions of the new size and refits the label's
 * font scale.
 */
package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

/**
 * Button of the skin's "icon_button" style with an icon above a text; the text is fitted to the
 * lower part whenever the size changes.
 */
public class IconButton extends Button {

    private final Image icon;
    private final SmoothLabel label;

    public IconButton(String iconName, String text) {
        super(AppGame.getCurrentSession().getSkin(), "icon_button");
        icon = new Image(AppGame.getCurrentSession().getSkin().getDrawable(iconName));
        icon.setScaling(Scaling.fit);
        label = new SmoothLabel(text, AppGame.getCurrentSession().getSkin().get("default", Label.LabelStyle.class));
        label.setAlignment(Align.center);
        // row() ends the icon's row, so the label goes on a second row beneath it.
        add(icon).expand().fill().row();
        add(label).expandX().fillX();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The fields are still null while the superclass constructor runs, so a resize triggered
        // from there is skipped.
        if (label == null) return;
        // The icon gets the upper 55% of the height, the text the next 25%.
        getCell(icon).height(getHeight() * 0.55f).width(getWidth() * 0.8f).padTop(getHeight() * 0.08f);
        getCell(label).height(getHeight() * 0.25f).width(getWidth() * 0.9f).padBottom(getHeight() * 0.08f);
        // The label is given its cell's size directly, so the font scale is fitted to the new
        // bounds before the next layout pass; invalidate then asks for that pass.
        label.setSize(getWidth() * 0.9f, getHeight() * 0.25f);
        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
        invalidate();
    }
}
