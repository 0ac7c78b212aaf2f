/*
 * Timeline bar for an animation: a play button at the left and a slider whose knob follows the
 * animation's frame. The constructor scales the skin's timeline drawables to the target box, lays
 * out the background, button and slider, and links them both ways. The animation reports frames to
 * the slider through FrameListener, and slider changes not caused by such a report seek the
 * animation. playing is the shared state, pushed into the animation's looping flag by
 * updateButton.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.attrs.AppGame;

public class TimelineControl extends Group {
    private final AnimationActor animationActor;
    private final Button playButton;
    boolean playing = false;
    /**
     * Set just before a frame report moves the slider, so the resulting change event is ignored
     * instead of seeking the animation.
     */
    private boolean suppressChange;

    /** Receives the current frame index from the animation. */
    public interface FrameListener {
        void onFrame(int frame);
    }

    public TimelineControl(AnimationActor animationActor, float targetWidth, float targetHeight) {
        this.animationActor = animationActor;
        // The bar is as wide as the timeline image plus a square play button of its height, so
        // width is fitted against width + height. Example: a 500 by 40 image in a 600 by 50 box
        // gives min(600 / 540, 50 / 40), about 1.11.
        float aspectScale = Math.min(
                targetWidth / (AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinWidth() + AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinHeight()),
                targetHeight / AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinHeight()
        );
        // The drawables are resized in place on the skin, so later lookups of them return the
        // scaled sizes.
        AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").setMinHeight(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinHeight() * aspectScale);
        AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").setMinWidth(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinWidth() * aspectScale);
        AppGame.getCurrentSession().getSkin().getDrawable("share_timeline_knob").setMinHeight(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline_knob").getMinHeight() * aspectScale);
        AppGame.getCurrentSession().getSkin().getDrawable("share_timeline_knob").setMinWidth(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline_knob").getMinWidth() * aspectScale);
        setSize(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinWidth() + AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinHeight(), AppGame.getCurrentSession().getSkin().getDrawable("share_timeline").getMinHeight());
        Actor image = new Image(AppGame.getCurrentSession().getSkin().getDrawable("share_timeline"));
        image.setSize(getWidth(), getHeight());
        addActor(image);
        playButton = new Button(AppGame.getCurrentSession().getSkin(), "animation_controller_play");
        // Square button, as tall as the bar.
        playButton.setSize(getHeight(), getHeight());
        playButton.setPosition(0, 0);
        addActor(playButton);
        // A gap of 5% of the height separates the button from the slider.
        float padding = getHeight() * 0.05f;
        // One slider step per frame, from 0 to the animation's display value.
        TimelineSlider slider = new TimelineSlider(0, animationActor.getDisplayValue(), 1, false,
                new Slider.SliderStyle(
                        AppGame.getCurrentSession().getSkin().getDrawable("clear"),
                        AppGame.getCurrentSession().getSkin().getDrawable("share_timeline_knob")));
        addActor(slider);
        slider.setPrefWidth(getWidth() - playButton.getWidth() - padding);
        slider.setPrefHeight(playButton.getHeight());
        slider.setSize(slider.getPrefWidth(), slider.getPrefHeight());
        slider.setPosition(padding + playButton.getWidth(), 0);
        // The slider takes no touch input; its value is moved through setValue.
        slider.setTouchable(Touchable.disabled);
        animationActor.setAnimationConfig(new FrameListener() {
            @Override
            public void onFrame(int frame) {
                suppressChange = true;
                slider.setValue(frame);
            }
        });
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (suppressChange) {
                    suppressChange = false;
                    return;
                }
                // A seek always sets playing to true.
                animationActor.setFrame(slider.getValue());
                animationActor.setLooping(true);
                playing = true;
                updateButton();
            }
        });

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playing = !playing;
                updateButton();
            }
        });

        updateButton();
    }

    /**
     * Pushes playing into the animation's looping flag and swaps the button between its play and
     * pause styles.
     */
    public void updateButton() {
        animationActor.setLooping(playing);
        if (playing) {
            playButton.setStyle(AppGame.getCurrentSession().getSkin().get("animation_controller_play", Button.ButtonStyle.class));
        } else {
            playButton.setStyle(AppGame.getCurrentSession().getSkin().get("animation_controller_pause", Button.ButtonStyle.class));
        }

    }

    public void pause() {
        if (playing) {
            playing = false;
            updateButton();
        }
    }

    /**
     * Slider whose preferred size is set from outside instead of computed from its style, so the
     * constructor can size it to the space beside the button.
     */
    class TimelineSlider extends Slider {

        public TimelineSlider(float min, float max, float stepSize, boolean vertical, SliderStyle style) {
            super(min, max, stepSize, vertical, style);
        }

        private float prefWidth;
        private float prefHeight;

        @Override
        public float getPrefHeight() {
            return prefHeight;
        }

        @Override
        public float getPrefWidth() {
            return prefWidth;
        }

        public void setPrefHeight(float prefHeight) {
            this.prefHeight = prefHeight;
        }

        public void setPrefWidth(float prefWidth) {
            this.prefWidth = prefWidth;
        }
    }

}
