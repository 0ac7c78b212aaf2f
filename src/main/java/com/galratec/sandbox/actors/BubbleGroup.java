/*
 * Draws a tinted nine-patch background under a FitLabel, darkens the tint while the group is
 * pressed, and can play a short vertical bounce. The constructor builds the nine-patch from
 * createRegion, sizes the group, then asks createLabel for the label. Both hooks therefore run
 * during construction, and subclasses can override them.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.attrs.AppGame;

public class BubbleGroup extends Group {
   protected Color baseColor = AppGame.getCurrentSession().getSkin().getColor("light_blue");
   /**
    * Pressed tint: the base colour moved 20% of the way toward black.
    */
   Color pressedColor = baseColor.cpy().lerp(Color.BLACK, 0.2f);
   protected final Image background;
   protected final FitLabel label;
   protected final ClickListener clickListener;

   public BubbleGroup(String message, float sizeX, float sizeY) {
      TextureRegion textureRegion = createRegion();

      // The side caps are scaled by the same factor as the height, so they keep the region's
      // proportions. For a 100x100 region and sizeY 50, split is 41 and each cap is drawn 20.5
      // wide, while only the middle column stretches.
      float aspect = sizeY / textureRegion.getRegionHeight();
      int split = (int) (0.418f * textureRegion.getRegionWidth());

      NinePatch endingPatch = new NinePatch(textureRegion, split, split, 0, 0);
      endingPatch.setLeftWidth(split * aspect);
      endingPatch.setRightWidth(split * aspect);
      background = new Image(endingPatch);
      background.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
      background.setSize(sizeX, sizeY);
      background.setPosition(0, 0);
      addActor(background);

      // Must come before createLabel, which reads getWidth and getHeight for the label bounds.
      setSize(sizeX, sizeY);

      label = createLabel(message);
      addActor(label);

      clickListener = new ClickListener();
      addListener(clickListener);
   }

   protected FitLabel createLabel(String message) {
      return new FitLabel(
            getWidth(), getHeight(), 0.85f, 0.4f, message, AppGame.getCurrentSession().getSkin(), "default");
   }

   protected TextureRegion createRegion() {
      return new TextureRegion(AppGame.getCurrentSession().getSkin().getRegion("bubble"));
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      // Reapplied on every frame, so the tint set in the constructor is replaced on the first
      // draw.
      if (clickListener.isPressed()) {
         background.setColor(pressedColor);
      } else {
         background.setColor(baseColor);
      }

      super.draw(batch, parentAlpha);
   }

   public void playBounce() {
      // Ignored while any action is running, so repeated calls do not stack. The three moves (down
      // half, up full, down half) sum to zero and return the group to its start after 0.3 seconds.
      if (getActions().size == 0) {
         final float jumpAmount = getHeight() * 0.5f;
         final float jumpTime = 0.1f;
         addAction(
               Actions.sequence(
                     Actions.moveBy(0, -jumpAmount / 2f, jumpTime, Interpolation.smoother),
                     Actions.moveBy(0, jumpAmount, jumpTime, Interpolation.smoother),
                     Actions.moveBy(0, -jumpAmount / 2f, jumpTime, Interpolation.smoother)));
      }
   }
}
