/*
 * Scene2d action that tweens the camera x through CameraPanner, from its current value to a
 * target.
 */
package app.flow;

import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;

class CameraScrollAction extends FloatAction {
    private final CameraPanner panner;
    private final int speed = 800;

    public CameraScrollAction(CameraPanner panner, float target) {

        this.panner = panner;

        // The start is read when the action is built, not when it first runs.
        float s = panner.getCameraX();

        // Speed is 800 units per second, so a 400-unit scroll takes 0.5 seconds.
        setDuration(Math.abs(s - target) / speed);
        setStart(s);
        setEnd(target);

    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        panner.setCameraX(getValue());
    }
}
