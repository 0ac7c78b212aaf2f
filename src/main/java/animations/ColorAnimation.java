/*
 * Runs a looping colouring demo. The hand taps the bottom strip to show its colour variant, then
 * walks over the heart in small steps. It swaps the heart through four colour stages, pauses and
 * resets. Only the bottom image, heart and hand are kept in fields, because the top strip never
 * changes in this demo. animate clears and restarts the single endless action on the hand. reset
 * restores both pictures and parks the hand at the right edge. sizeChanged calls reset so that
 * position tracks resizes.
 */
package animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import transition.SlideTransitions;

public class ColorAnimation extends AnimationBaseActor {

    protected Image bottomImage;
    protected Image heartImage;
    protected Image handImage;

    @Override
    public void animate() {
        reset();
        stopAnimations();
        // Short move time between colour stages: 0.2 s with the default speed of 2.
        float colorTime = speed * 0.1f;
        // Each stepping move is 5% of the content width, e.g. 20 px on a 400 px wide group.
        float step = contentGroup.getWidth() * 0.05f;
        handImage.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(contentGroup.getWidth() * 0.51f, contentGroup.getHeight() * -0.19f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(
                        Actions.sequence(
                                Actions.run(() -> setImageRegion(bottomImage, "bottom_color")),
                                Actions.run(() -> setImageRegion(heartImage, "heart_color_i"))
                        )),
                Actions.moveTo(contentGroup.getWidth() * 0.23f, contentGroup.getHeight() * 0.19f, speed * 0.3f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(heartImage, "heart_color_ii"))),
                Actions.moveBy(0, step, colorTime),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(heartImage, "heart_color_iii"))),
                Actions.moveBy(step, 0, colorTime),
                SlideTransitions.createSlideSequence(Actions.run(() -> setImageRegion(heartImage, "heart_color_iiii"))),
                Actions.delay(speed),
                Actions.run(this::reset))));
    }

    @Override
    protected void buildActors() {
        super.buildActors();
        bottomImage = createBottomImage("bottom");
        createTopImage("top");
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
