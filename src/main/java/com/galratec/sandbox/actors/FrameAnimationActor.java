/*
 * Draws a looping frame animation from atlas regions, advancing its clock in draw from the frame
 * delta rather than in act. Once a run completes it holds the last frame; when looping, it
 * schedules reset after a one-second delay so the animation starts again, which relies on the
 * stage running the actor's actions.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FrameAnimationActor extends Actor {



    public FrameAnimationActor(TextureAtlas.AtlasRegion[] animationFrames) {
        // Each frame lasts 0.12 s, so 10 frames run for 1.2 s.
        animation = new Animation(0.12f,(Object[]) animationFrames);
        reset();
    }


    public void reset(){
        stateTime = 0f;
        finished = false;
    }

    public FrameAnimationActor(TextureAtlas.AtlasRegion[] animationFrames, boolean looping) {
        animation = new Animation(0.12f,(Object[]) animationFrames);
        // Marking the actor finished keeps its clock at 0, so it shows the first frame only.
        if(!looping){
            finished = true;
        }
    }

    float stateTime;
    float frameDuration = 0.12f;
    Animation animation;
    boolean finished = false;

    boolean looping = true;

    public FrameAnimationActor setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float delta = Gdx.graphics.getDeltaTime();
        if (!finished) {

            // Checking stateTime + delta before adding it keeps stateTime inside the run, so the
            // looping key-frame lookup holds the last frame instead of wrapping to the first.
            if (animation.isAnimationFinished(stateTime + delta)) {
                finished = true;
                if (looping) {
                    addAction(Actions.sequence(
                            Actions.delay(1),
                            Actions.run(this::reset)
                    ));
                }
            }

            // Hidden actors do not advance, so the animation resumes where it stopped.
            if (isVisible()) {
                stateTime += delta;
            }
        }

        TextureRegion frame = (TextureRegion) animation.getKeyFrame(stateTime, true);
        batch.setColor(getColor());
        batch.draw(frame, getX(), getY(), getWidth(), getHeight());

    }

}
