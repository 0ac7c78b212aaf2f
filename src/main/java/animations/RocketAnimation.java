/*
 * Loops a rocket demo in which the hand taps the top strip to show its rocket variant. It then
 * taps the lower area so the heart and bottom strip switch to rocket pictures together. After a
 * pause of one speed unit it resets and repeats. animate clears old actions, restores plain
 * pictures and queues one endless sequence on the hand. reset and sizeChanged work as in the other
 * hand demos: plain regions and the hand parked at the right edge, vertically centred.
 */
package animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import transition.SlideTransitions;

public class RocketAnimation extends AnimationBaseActor {

    protected Image topImage;
    protected Image heartImage;
    protected Image bottomImage;
    protected Image handImage;

    @Override
    public void animate() {
        // Stops before resetting, the reverse of the sibling demos; the order does not matter here
        // because the new action is added only after both.
        stopAnimations();
        reset();
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(contentGroup.getWidth() * 0.64f, contentGroup.getHeight() * 0.47f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(topImage, "top_rocket"))),
                Actions.moveTo(contentGroup.getWidth() * 0.3f, contentGroup.getHeight() * 0.08f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(
                        Actions.sequence(
                                Actions.run(() -> setImageRegion(heartImage, "heart_rocket")),
                                Actions.run(() -> setImageRegion(bottomImage, "bottom_rocket"))
                        )),
                Actions.delay(speed * 1),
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
        // With content 400x800 and a 160x320 hand, the hand is placed at (240, 240).
        handImage.setPosition(contentGroup.getWidth() - handImage.getWidth(),
                (contentGroup.getHeight() - handImage.getHeight()) * 0.5f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        reset();
    }
}
