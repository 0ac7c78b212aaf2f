/*
 * Loops a drawing demo in which the hand taps the top strip to show its pen variant. The hand then
 * moves over the heart, swapping it through four pen stages as it steps right, up and right. After
 * a pause it resets. The bottom strip is built from the pen region once and never changed, so
 * reset does not touch it. animate clears any earlier loop on the hand before adding a new one.
 * sizeChanged re-runs reset so the parked hand position follows the new size.
 */
package animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import transition.SlideTransitions;

public class PenAnimation extends AnimationBaseActor {

    protected Image topImage;
    protected Image heartImage;
    protected Image handImage;


    @Override
    public void animate() {
        reset();
        stopAnimations();
        // 0.2 s per stepping move with the default speed of 2.
        float colorTime = speed * 0.1f;
        // Each step is 5% of the content width, e.g. 20 px for a 400 px group.
        float step = contentGroup.getWidth() * 0.05f;
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(contentGroup.getWidth() * 0.73f, contentGroup.getHeight() * 0.47f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(topImage, "top_pen"))),
                Actions.moveTo(contentGroup.getWidth() * 0.27f, contentGroup.getHeight() * 0.14f, speed * 0.3f, Interpolation.smoother),
                Actions.run(() -> setImageRegion(heartImage, "heart_pen_i")),
                Actions.moveBy(step, 0, colorTime),
                Actions.run(() -> setImageRegion(heartImage, "heart_pen_ii")),
                Actions.moveBy(0, step, colorTime),
                Actions.run(() -> setImageRegion(heartImage, "heart_pen_iii")),
                Actions.moveBy(step, 0, colorTime),
                Actions.run(() -> setImageRegion(heartImage, "heart_pen_iiii")),
                Actions.delay(speed),
                Actions.run(this::reset))));
    }

    @Override
    protected void buildActors() {
        super.buildActors();
        createBottomImage("bottom_pen");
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
        // The top strip and heart go back to their plain regions; the hand is parked at the right
        // edge, vertically centred.
        setImageRegion(topImage, "top");
        setImageRegion(heartImage, "heart");
        handImage.setPosition(contentGroup.getWidth() - handImage.getWidth(),
                (contentGroup.getHeight() - handImage.getHeight()) * 0.5f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        reset();
    }
}
