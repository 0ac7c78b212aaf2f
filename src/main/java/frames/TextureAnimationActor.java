/*
 * Cuts a texture into an equal grid, puts the cells in row order into a looping Animation, and
 * draws the frame for the elapsed time. The frame is stretched over the actor's bounds and uses
 * its colour, origin, scale and rotation. act moves the clock forward and draw picks the frame, so
 * nothing is drawn until setAnimation has run.
 */
package frames;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays a sprite sheet of columns x rows frames, row by row, in a loop over its bounds.
 */
public class TextureAnimationActor extends Actor {

    /**
     * Each frame shows for 0.1 s, so a 4 x 2 sheet loops every 0.8 s.
     */
    private static final float FRAME_DURATION = 0.1f;
    private Animation<TextureRegion> animation;
    private float time;

    public TextureAnimationActor() {
    }

    public TextureAnimationActor(Texture texture, int columns, int rows) {
        setAnimation(texture, columns, rows);
    }

    public void setAnimation(Texture texture, int columns, int rows) {
        // Integer division sizes the cells. A 100 px wide sheet with 3 columns gives 33 px cells
        // and leaves the last pixel column unused.
        TextureRegion[][] grid = TextureRegion.split(texture, texture.getWidth() / columns, texture.getHeight() / rows);
        TextureRegion[] frames = new TextureRegion[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // The index is row * columns + column. In a 4-column sheet, the cell at row 1,
                // column 2 becomes frame 6.
                frames[row * columns + column] = grid[row][column];
            }
        }
        animation = new Animation<>(FRAME_DURATION, frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        // Restarting the clock makes a new sheet begin at its first frame.
        time = 0;
    }

    /**
     * Starts again from the first frame.
     */
    public void reset() {
        time = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animation == null) return;
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(animation.getKeyFrame(time), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Sets the batch tint back to opaque white so that later draws in the same batch are not
        // tinted by this actor.
        batch.setColor(1, 1, 1, 1);
    }
}
