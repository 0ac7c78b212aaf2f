/*
 * Shows a green star image with a centred text label over it, and refits both to the group's size
 * whenever that size changes.
 */
package ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.SmoothLabel;

import app.attrs.AppGame;

public class StarBadge extends Group {

    protected Image star;
    protected SmoothLabel label;

    public StarBadge(TextureAtlas atlas) {

      star = new Image(atlas.findRegion("star_green"));

      // The font comes from the current app session, so a session must exist before a badge is
      // built.
      Label.LabelStyle style = new Label.LabelStyle(AppGame.getCurrentSession().getFont(), Color.WHITE);
      label = new SmoothLabel("", style);
      label.setAlignment(Align.center);

      addActor(star);
      addActor(label);
    }

    public void setText(String str) {
        label.setText(str);
        // Running the layout again refits the font scale to the new text, since a longer string
        // needs a smaller scale to fit the same box.
        sizeChanged();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        star.setSize(getWidth(), getHeight());

        // The label box is 60% of the badge; a 100×100 badge gives a 60×60 label centred at (50,
        // 50).
        label.setSize(getWidth() * 0.6f, getHeight() * 0.6f);
        // The scale is computed after setSize because the fit is measured against the label's
        // current size.
        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
        label.setPosition(getWidth() * 0.5f, getHeight() * 0.5f, Align.center);
    }
}
