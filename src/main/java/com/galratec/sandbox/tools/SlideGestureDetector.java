/*
 * Extends libGDX gesture detection so each touch-down position goes to the listener's
 * setStartTouch before normal detector processing, which lets the listener record where every
 * gesture began.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.input.GestureDetector;

public class SlideGestureDetector extends GestureDetector {
    private final SlideGestureListener listener;

    public SlideGestureDetector(SlideGestureListener gestureListener) {
        super(gestureListener);
        listener = gestureListener;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        listener.setStartTouch(x, y);
        return super.touchDown(x, y, pointer, button);
    }
}
