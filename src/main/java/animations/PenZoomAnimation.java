/*
 * Loops a demo in which a hand image taps three points, each tap advancing a ColorChangeActor. The
 * hand then moves down below the content and clears the finished flag inside a slide sequence,
 * hides itself and waits before resetting. The hand image is kept as penImage and also given to a
 * MoveOnClickListener attached to this whole group. animate restores state and clears earlier
 * actions before queuing the endless sequence. reset puts the pen back at its start, shows it
 * again and restarts the colour actor with the finished flag set. sizeChanged repeats this on
 * every resize.
 */
package animations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

import app.layout.MoveOnClickListener;
import app.ui.effect.ColorChangeActor;

import layout.PositionLayout;

import transition.SlideTransitions;

public class PenZoomAnimation extends AnimationBaseActor {

    protected Image penImage;
    protected ColorChangeActor animationActor;

    @Override
    public void animate() {
        reset();
        stopAnimations();
        penImage.addAction(Actions.forever(Actions.sequence(
                Actions.run(this::triggerZoom),
                Actions.moveTo(contentGroup.getWidth() * 0.3f, contentGroup.getHeight() * 0.11f, speed * 0.2f, Interpolation.smoother),
                Actions.run(this::triggerZoom),
                Actions.moveTo(contentGroup.getWidth() * 0.36f, contentGroup.getHeight() * 0.11f, speed * 0.2f, Interpolation.smoother),
                Actions.run(this::triggerZoom),
                Actions.moveTo(contentGroup.getWidth() * 0.29f, contentGroup.getHeight() * -0.2f, speed * 0.7f, Interpolation.smoother),
                SlideTransitions.createSlideSequence(Actions.run(() -> animationActor.setFinished(false))),
                Actions.hide(),
                Actions.delay(speed),
                Actions.run(this::reset))));
    }

    @Override
    protected void buildActors() {
        super.buildActors();
        createBottomImage("bottom_pen");
        createTopImage("top");
        animationActor = createAnimation();
        penImage = createHandImage();
        // Listener is on this group, so clicks anywhere on the animation reach it, not only clicks
        // on the pen.
        addListener(new MoveOnClickListener(penImage));
    }

    @Override
    public void stopAnimations() {
        super.stopAnimations();
        penImage.clearActions();
    }

    protected ColorChangeActor createAnimation() {
        ColorChangeActor result = new ColorChangeActor();
        result.setName("animation");
        // Placed exactly like the heart images of the other demos: square, 70% of width, centred
        // at 50% across and 45% up.
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.7f))
                .setHeight(Value.percentWidth(0.7f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.45f))
                .setAlignment(1));
        result.setFinished(true);
        return result;
    }

    protected void triggerZoom() {
        animationActor.advanceTime();
    }

    @Override
    public void reset() {
        // Alignment 10 is top-left, so the pen's top-left corner is placed at 36% across and 41%
        // up.
        penImage.setPosition(contentGroup.getWidth() * 0.36F, contentGroup.getHeight() * 0.41f, 10);
        penImage.setVisible(true);
        // restart returns the same actor, which lets the finished flag be set in the same chain.
        animationActor.restart().setFinished(true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        reset();
    }
}
