/*
 * Shows two frame-animation actors, a heart and a zoom effect, over fixed top and bottom strips in
 * the phone frame. Both actors are built from textures taken from the session's assets and placed
 * in contentGroup with centred square layouts. Unlike the hand-driven demos, no actions are
 * queued. animate, and every resize through sizeChanged, only calls reset on both actors.
 */
package animations;

import frames.TextureAnimationActor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

import app.attrs.AppGame;

import layout.PositionLayout;

public class HeartZoomAnimation extends AnimationBaseActor {

    TextureAnimationActor heartAnimation;
    TextureAnimationActor zoomAnimation;

    @Override
    public void animate() {
        reset();
    }

    @Override
    protected void buildActors() {
        super.buildActors();
        createBottomImage("bottom");
        createTopImage("top");
        heartAnimation = createHeartAnimation();
        zoomAnimation = createZoomAnimation();
    }

    protected TextureAnimationActor createHeartAnimation() {
        // The texture comes from the session's asset store rather than being created here, so this
        // class does not dispose it.
        Texture texture = AppGame.getCurrentSession().getAssets().get("animation/heart.png", Texture.class);
        TextureAnimationActor result = new TextureAnimationActor(texture, 4,2);
        result.setName("heart");
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.7f))
                .setHeight(Value.percentWidth(0.7f))
                .setX(Value.percentWidth(0.5f))
                .setY(Value.percentHeight(0.45f))
                .setAlignment(1));
        return result;
    }

    protected TextureAnimationActor createZoomAnimation() {
        Texture texture = AppGame.getCurrentSession().getAssets().get("animation/zoom.png", Texture.class);
        TextureAnimationActor result = new TextureAnimationActor(texture, 4,2);
        result.setName("zoom");
        // Uses the same square 70%-of-width size as the heart. It is centred further right and
        // lower, at 80% across and 25% up, so the two overlap only in part.
        contentGroup.addLayoutActor(result, new PositionLayout(result)
                .setWidth(Value.percentWidth(0.7f))
                .setHeight(Value.percentWidth(0.7f))
                .setX(Value.percentWidth(0.8f))
                .setY(Value.percentHeight(0.25f))
                .setAlignment(1));
        return result;
    }

    /**
     * stopAnimations is not overridden, because there are no scene2d actions to clear; restarting
     * both frame actors is the whole restore.
     */
    @Override
    public void reset() {
        heartAnimation.reset();
        zoomAnimation.reset();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        reset();
    }
}
