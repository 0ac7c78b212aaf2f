/*
 * Draws an eight-frame animation cut from a sprite sheet, advancing it with frame time while
 * visible and holding the last frame after one pass; restart plays it again.
 */
package app.ui.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.attrs.AppGame;

public class ColorChangeActor extends Actor {

   Animation frames;
   float stateTime;
   float frameDuration = 0.15f; // (seconds)
   boolean finished = false;


   public ColorChangeActor() {
      Texture texture = (Texture ) AppGame.getCurrentSession().getAssets().get("animation/color_change.png", Texture.class);
      loadFrames(texture, 7, 2);
   }

   public void advanceTime() {
      stateTime += frameDuration;
   }

   public ColorChangeActor restart() {
      stateTime = 0;
      finished = false;
      return this;
   }

   public ColorChangeActor setFinished(boolean state) {
      finished = state;
      return this;
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      float time = Gdx.graphics.getDeltaTime();
      // Testing stateTime plus this delta stops time before it passes the end, so the looping
      // lookup keeps the last frame: at 0.15 s per frame, 1.15 plus 0.06 passes frame 7, so time
      // stays at 1.15 on frame 7.
      if (frames.isAnimationFinished(stateTime + time)) { // animation ends with this frame's delta
         finished = true;
      }
      if (!finished && isVisible()) {
         stateTime += time;
      }
      TextureRegion frame = (TextureRegion)frames.getKeyFrame(stateTime, true);

      batch.setColor(getColor());
      batch.draw(frame, getX(), getY(), getWidth(), getHeight());
   }

   protected void loadFrames(Texture texture, int columns, int rows) {
      // Each cell is one seventh of the width and half the height; row 0 columns 0 to 3 and row 1
      // columns 2 to 5 give 8 frames, 1.2 s per pass.
      TextureRegion[][] matrix = TextureRegion.split(texture, texture.getWidth() / columns, texture.getHeight() / rows);

      TextureRegion[] frameArray = new TextureRegion[]{
         matrix[0][0], matrix[0][1], matrix[0][2], matrix[0][3],
         matrix[1][2], matrix[1][3], matrix[1][4], matrix[1][5]
      };

      frames = new Animation(frameDuration, frameArray);
      restart();
   }
}
