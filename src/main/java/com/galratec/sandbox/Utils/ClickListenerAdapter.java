/*
 * Throttles clicks by cancelling a press whose release would otherwise count as a click too soon
 * after the last accepted one.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * ClickListener that ignores a click coming sooner than the given number of seconds after the
 * last one it let through.
 */
public class ClickListenerAdapter extends ClickListener {

    private final float interval;
    private long lastClick;

    public ClickListenerAdapter() {
        this(0f);
    }

    public ClickListenerAdapter(float interval) {
        this.interval = interval;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == getPressedPointer() && isOver(event.getListenerActor(), x, y)) {
            // With interval 0.5 the limit is 500 ms. A release 300 ms after the last accepted
            // click is cancelled and lastClick keeps its old value, so the gap is always measured
            // from an accepted click. An interval of 0, or the absence of any earlier click, never
            // throttles.
            if (interval > 0 && lastClick != 0 && TimeUtils.timeSinceMillis(lastClick) < (long) (interval * 1000)) {
                // Too soon after the last click: this release ends the press without a click.
                cancel();
            } else {
                lastClick = TimeUtils.millis();
            }
        }
        super.touchUp(event, x, y, pointer, button);
    }
}
