/*
 * Button variant with a green background whose icon is a square half the button's height, inset by
 * a quarter of that height.
 */
package ui.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.buttons.IconLabelButton;

public class GreenButton extends IconLabelButton {

  public GreenButton(TextureAtlas atlas) {
    super(atlas);
  }

  @Override protected String getBackgroundName() {
    return "btn_green";
  }

  @Override protected void layoutIcon(float width, float height, float buttonX, float buttonY) {
    // For height 80 the icon is 40×40 at buttonX + 20, buttonY + 20, which centres it vertically.
    icon.setSize(height * 0.5f, height * 0.5f);
    icon.setPosition(buttonX + height * 0.25f, buttonY + height * 0.25f);
  }
}
