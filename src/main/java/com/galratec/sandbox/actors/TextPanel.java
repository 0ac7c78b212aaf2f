/*
 * Displays wrapped, centred text on a panel: an outline image, a slightly smaller fill on top of
 * it, and the label above both. The constructor sets the panel height from the label's wrapped
 * preferred height. draw skips panels that lie fully off screen and tints the fill light blue
 * while pressed.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppGame;

public class TextPanel extends Group implements Disposable
{
   private Cell cell;
   /**
    * Border thickness between outline and fill, 0.5% of the screen width, e.g. 5 pixels on a 1000
    * pixel wide screen.
    */
   private final float margin = Gdx.graphics.getWidth() * 0.005f;
   private final SmoothLabel label;
   private final Image outline;
   private final Image fill;
   private final ClickListener pressListener;

   public TextPanel(float width, String text)
   {
      TextScaleUtils.fitScaleToHeight(AppGame.getCurrentSession().getSkin().getFont("default-font"), 
            TextScaleUtils.fractionOfWidescreenHeight(0.025f));

      label = new SmoothLabel(text, AppGame.getCurrentSession().getSkin(), "black");
      label.setWrap(true);
      // Local margin shadowing the field: 4% of the width, split across both sides and across top
      // and bottom. A width of 500 gives a 480 wide label and a panel 20 taller than the text.
      float margin = 0.02f * width * 2;
      
      label.setWidth(width - margin);

      label.layout();
      label.invalidate();
      // Lays the label out again at the new wrap width, so getPrefHeight below reflects the
      // wrapped line count.
      label.validate();
      label.setAlignment(Align.center);
      setSize(width, label.getPrefHeight() + margin);
      label.setHeight(label.getPrefHeight());

      label.setPosition(
            (getWidth() / 2) - (label.getWidth() / 2),
            (getHeight() / 2) - (label.getPrefHeight() / 2));

      outline = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
      outline.setColor( new Color( 0.098f, 0.553f, 0.773f, 1) );

      fill = new Image(AppGame.getCurrentSession().getSkin().getDrawable("btn"));
      fill.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));

      outline.setSize(getWidth(), getHeight());
      outline.setPosition(0, 0);

      fill.setSize(getWidth() - 2 * this.margin, getHeight() - 2 * this.margin);
      fill.setPosition(this.margin, this.margin);

      addActor(outline);
      addActor(fill);
      addActor(label);
      // The click handler is empty; the listener is kept only for isPressed in draw.
      pressListener = new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            
         }
      };
      addListener(pressListener);
   }

   @Override
   public void act( float delta )
   {
      super.act(delta);
   }

   @Override
   public void draw( Batch batch, float parentAlpha )
   {
      Vector2 location = new Vector2(0,0);
      localToStageCoordinates(location);
      getStage().stageToScreenCoordinates(location);
      // Screen coordinates have y pointing down, so y is flipped back to y-up before testing
      // whether the panel lies fully outside the window.
      location.y = Gdx.graphics.getHeight() - location.y;
      
      if( location.x + getWidth() < 0 || location.x > Gdx.graphics.getWidth() ||
          location.y + getHeight() < 0 || location.y > Gdx.graphics.getHeight() )
      {
         // An off-screen panel skips both drawing and the fill tint update.
         return;
      }
      
      if( pressListener.isPressed() )
      {
         fill.setColor(AppGame.getCurrentSession().getSkin().getColor("light_blue"));
      }
      else
      {
         fill.setColor(AppGame.getCurrentSession().getSkin().getColor("snow"));
      }
      
      super.draw(batch, parentAlpha);
   }

   @Override
   public void dispose()
   {
   }

   @Override
   public boolean remove()
   {
      if( cell != null )
      {
         cell.pad(0f);
      }
      return super.remove();
   }

   @Override
   public void setSize( float width, float height )
   {
      super.setSize(width, height);
   }

   @Override
   protected void sizeChanged()
   {
      super.sizeChanged();
   }
}
