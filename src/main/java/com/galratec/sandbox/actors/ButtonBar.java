/*
 * Lays out a bar of equal-width, radio-style buttons over a shaded background, with a thin header
 * strip along the top. The add methods register each button in a ButtonGroup and as a child.
 * Adding a child triggers childrenChanged, which reruns sizeChanged, so widths, positions and the
 * shared label scale are recomputed each time. The longest label, by character count, sets one
 * font scale for every text button.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.TintedDrawable;

import app.attrs.AppGame;
import app.buttons.ImageToggleButton;

public class ButtonBar extends Group {
   /**
    * Group order is add order: checkButton indexes into it, and sizeChanged places the buttons
    * left to right in it.
    */
   ButtonGroup buttons = new ButtonGroup();
   String widestLabel = null;
   Image background;
   private final Image header;

   public ButtonBar() {
      // Setup the buttons
      buttons.setMaxCheckCount(1);
      // A maximum and minimum of one make the group radio-like: checking one button unchecks the
      // other, and unchecking the only checked button is refused.
      buttons.setMinCheckCount(1);

      // Only the top 12 pixels of the texture are kept unstretched; the rest stretches across the
      // bar.
      NinePatch backgroundPatch = new NinePatch(
            (Texture)AppGame.getCurrentSession().getAssets().get("img/shadow_background.png", Texture.class), 0, 0, 12, 0);
      backgroundPatch.setColor(Color.valueOf("cececeff"));
      background = new Image(backgroundPatch);
      addActor(background);

      header = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btnq_menu_background"));
      addActor(header);
   }

   public Button addIconButton(String imageName) {
      TextureAtlas menuAtlas = AppGame.getCurrentSession().getAssets().get("img/menu.atlas", TextureAtlas.class);
      ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
      style.imageUp = new TextureRegionDrawable(menuAtlas.findRegion(imageName));
      style.up = new TintedDrawable(AppGame.getCurrentSession().getSkin().getRegion("btnq"));
      style.imageChecked = new TextureRegionDrawable(menuAtlas.findRegion(imageName + "_checked"));
      ImageButton button =
            new ImageButton(style) {
               @Override
               protected void sizeChanged() {
                  super.sizeChanged();
                  if (getImage() != null && getImageCell() != null) {
                     // The icon side is 60% of the height, capped at half the width; a 150x100
                     // button gives min(60, 75) = 60.
                     float size = Math.min(getHeight() * 0.6f, getWidth() / 2f);
                     getImageCell().size(size);
                  }
               }
            };
      buttons.add(button);
      addActor(button);

      return button;
   }

   @Override
   protected void childrenChanged() {
      super.childrenChanged();
      // Each addActor, including those in the constructor, lays the bar out again through
      // sizeChanged.
      sizeChanged();
   }

   public Button addTextButton(String imageName, String labelText) {
      return addBadgedTextButton(imageName, labelText, false);
   }

   public Button addBadgedTextButton(String imageName, String labelText, boolean showNew) {
      TextureAtlas menuAtlas = AppGame.getCurrentSession().getAssets().get("img/menu.atlas", TextureAtlas.class);
      ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
      style.imageUp = new TextureRegionDrawable(menuAtlas.findRegion(imageName));
      style.up = new TintedDrawable(AppGame.getCurrentSession().getSkin().getRegion("btnq"));
      style.font = AppGame.getCurrentSession().getDefaultFont();
      style.imageChecked = new TextureRegionDrawable(menuAtlas.findRegion(imageName + "_checked"));
      style.fontColor = Color.BLACK;

      // Length in characters, not measured width, picks the label used for scaling.
      if (widestLabel == null || labelText.length() > widestLabel.length()) {
         widestLabel = labelText;
      }

      ImageToggleButton button = new ImageToggleButton(labelText, style, 2);

      if (showNew) {
         button.addIconImage(menuAtlas.findRegion("new"));
      }
      button.getLabel().setAlignment(Align.center);
      buttons.add(button);
      addActor(button);

      return button;
   }

   public void checkButton(int index) {
      final Button button = (Button)buttons.getButtons().get(index);
      button.setChecked(true);
   }

   @Override
   protected void sizeChanged() {
      super.sizeChanged();

      if (getWidth() > 0) {
         // Null during the constructor's first addActor, which reaches here through
         // childrenChanged before header is assigned.
         if (header != null) {
            header.setSize(getWidth(), getHeight() * 0.02f);
            // The top-left corner is pinned to the bar's top edge, so the strip covers the top 2%
            // of the height and is brought in front of the buttons.
            header.setPosition(0, getHeight(), Align.topLeft);
            header.toFront();
         }

         background.setSize(getWidth(), getHeight());
         float space = 0f;
         // With space at zero the width is split evenly: 600 wide with 4 buttons gives 150 each,
         // at x 0, 150, 300 and 450. With no buttons the division yields infinity, but the loop
         // below does not run and widestLabel is still null.
         float buttonWidth = (getWidth() - space * (buttons.getButtons().size - 1)) / buttons.getButtons().size;
         // Scale that fits the longest label into 75% of a button's width, e.g. 112.5 for a 150
         // wide button; only TextButton2 children receive it.
         float labelScale =
               widestLabel == null
                     ? 1
                     : TextScaleUtils.fitScaleToWidth(AppGame.getCurrentSession().getDefaultFont(), buttonWidth * 0.75f, widestLabel);

         for (int i = 0; i < buttons.getButtons().size; ++i) {
            Actor button = (Actor)buttons.getButtons().get(i);
            button.setSize(buttonWidth, getHeight());
            button.setX((buttonWidth + space) * i);

            if (button instanceof TextButton2) {
               ((TextButton2)button).getLabel().setFontScale(labelScale);
            }
         }
      }
   }
}
