/*
 * Plays a looping demo in which the hand moves to the top strip and the heart, turning each into
 * its bomb variant. It pauses, then restores the plain pictures and starts over. animate first
 * restores state and clears the hand's actions, then queues one endless sequence on the hand.
 * reset puts the three images back to their plain regions and parks the hand at the right edge,
 * vertically centred. reset also runs on every resize, so the parked position follows the new
 * content size.
 */
package animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import transition.SlideTransitions;

public class BombAnimation extends AnimationBaseActor {

    protected Image topImage;
    protected Image heartImage;
    protected Image bottomImage;
    protected Image handImage;

    @Override
    public void animate() {
        reset();
        stopAnimations();
        // Targets are fractions of the content group size read now; after a resize the loop keeps
        // the old coordinates until animate is called again.
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(contentGroup.getWidth() * 0.52f, contentGroup.getHeight() * 0.47f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(topImage, "top_bomb"))),
                Actions.moveTo(contentGroup.getWidth() * 0.28f, contentGroup.getHeight() * 0.16f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(heartImage, "heart_bomb"))),
                Actions.delay(speed),
                Actions.run(this::reset))));
    }

    @Override
    protected void buildActors() {
        super.buildActors();
        bottomImage = createBottomImage("bottom");
        topImage = createTopImage("top");
        heartImage = createHeartImage("heart");
        handImage = createHandImage();
    }

    @Override
    public void stopAnimations() {
        super.stopAnimations();
        handImage.clearActions();
    }

    @Override
    public void reset() {
        setImageRegion(bottomImage, "bottom");
        setImageRegion(topImage, "top");
        setImageRegion(heartImage, "heart");
        // Right-aligned and vertically centred, e.g. content 400x800 with a 160x320 hand gives
        // position (240, 240).
        handImage.setPosition(contentGroup.getWidth() - handImage.getWidth(),
                (contentGroup.getHeight() - handImage.getHeight()) * 0.5f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        reset();
    }
}
