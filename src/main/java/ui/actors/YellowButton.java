/*
 * Yellow variant of the green button that uses a crown icon and places the label to the right of
 * the icon.
 */
package ui.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;

public class YellowButton extends GreenButton {

  public YellowButton(TextureAtlas atlas) {
    super(atlas);
  }

    @Override protected String getBackgroundName() {
        return "btn_yellow";
    }

    @Override protected String getIconName() {
        return "premium_crown_big";
    }

    @Override
    protected void layoutLabel(float width, float height, float buttonX, float buttonY) {
        final float iconX = icon.getX();

        // The icon's x offset doubles as spacing: width 200, icon x 10 and width 40 give a label
        // 200 − 40 − 30 = 130 wide starting at 60, ending 10 from the edge.
        label.setSize(width - icon.getWidth() - iconX * 3, height * 0.5f);
        label.setFontScale(TextScaleUtils.fitScaleToLabel(label));
        label.setPosition(icon.getX(Align.right) + iconX, buttonY + height * 0.25f);
    }
}
