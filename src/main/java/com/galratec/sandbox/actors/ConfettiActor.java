/*
 * Plays a confetti particle effect loaded from particle/confetti.pe and repeats it for a set
 * number of extra bursts, then removes itself and runs onFinished if that is set. Its position and
 * scale are forwarded to the effect whenever they change, and a random delay is applied to each
 * burst. Before each repeat the emitters get new random delays and, if offsets are set, a random
 * vertical position.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ConfettiActor extends Actor {

    private final ParticleEffect effect;
    private final Color[] palette;
    private int burstCount;
    private int burstsDone;
    private float offsetX;
    private float offsetY;
    private Runnable onFinished;

    public ConfettiActor() {
        palette = new Color[]{
                Color.SCARLET,
                Color.CHARTREUSE,
                Color.NAVY,
                Color.BROWN,
                Color.MAGENTA,
                Color.VIOLET
        };
        // With the default of 4 the effect plays 5 times: the start in the constructor plus four
        // resets in act.
        burstCount = 4;
        burstsDone = 0;
        offsetY = 0f;
        effect = new ParticleEffect();
        effect.load(
                Gdx.files.internal("particle/confetti.pe"),
                Gdx.files.internal("particle")
        );
        applyPalette();
        effect.start();
    }

    private void applyPalette() {
        ParticleEmitter template = effect.getEmitters().get(0);
        // setColors with three floats gives the gradient a single RGB color.
        ParticleEmitter.GradientColorValue v = template.getTint();
        Color first = palette[0];
        v.setColors(
                new float[]{
                        first.r,
                        first.g,
                        first.b
                }
        );
        // Adds one copy of the first emitter for each remaining palette color, five in all, so one
        // burst contains that many more emitters than the file defines.
        for (int i = 1; i < palette.length; i++) {
            ParticleEmitter copy = new ParticleEmitter(template);
            ParticleEmitter.GradientColorValue cv = template.getTint();
            Color c = palette[i];
            cv.setColors(
                    new float[]{
                            c.r,
                            c.g,
                            c.b
                    }
            );
            effect.getEmitters().add(copy);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
        // Each time a burst completes, a repeat starts until burstsDone reaches burstCount; the
        // next completion after that removes the actor. With setBurstCount(0) the first completion
        // removes it.
        if (effect.isComplete()) {
            if (burstsDone < burstCount) {
                effect.reset();
                // Re-applies the actor's current scale to the effect before the next burst.
                effect.scaleEffect(getScaleX(), getScaleY());
                int n = effect.getEmitters().size;
                for (int j = 0; j < n; j++) {
                    ParticleEmitter em = effect.getEmitters().get(j);
                    // ParticleEmitter delays are in milliseconds, so each emitter starts 0–400 ms
                    // late, which staggers the colours.
                    em.getDelay().setLow(MathUtils.random(0, 400));
                }
                if (offsetX != 0f || offsetY != 0f) {
                    // The x stays at the actor's position; the y is drawn at random between the
                    // two stored offset values.
                    effect.setPosition(getX(), MathUtils.random(offsetX, offsetY));
                }
                burstsDone++;
                return;
            }
            remove();
            if (onFinished != null) onFinished.run();
        }
    }

    public void moveEmitters(float w2, float h2) {
        int n = effect.getEmitters().size;
        for (int j = 0; j < n; j++) {
            ParticleEmitter em = effect.getEmitters().get(j);
            // Sets the high angle range (in degrees) of every emitter, including the palette
            // copies.
            em.getAngle().setHigh(w2, h2);
        }
    }

    public void setOffset(float centreX, float v) {
        // The two values serve only as the min and max of the random y in act; when both are 0 the
        // effect keeps its current position.
        offsetX = centreX;
        offsetY = v;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws straight through the batch, so the actor's colour and parentAlpha do not affect
        // the particles.
        effect.draw(batch);
    }

    public ConfettiActor setBurstCount(int n) {
        burstCount = n;
        return this;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Keeps the effect's origin on the actor; without this, setPosition would move the actor
        // but not the confetti.
        effect.setPosition(getX(), getY());
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        effect.scaleEffect(getScaleX(), getScaleY());
    }
}
