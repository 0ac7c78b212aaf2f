/*
 * Disposable task with a readiness check, an execute step and a finish step.
 */
package app.sdk;

import com.badlogic.gdx.utils.Disposable;

public interface Task2 extends Disposable {
    boolean isReady();

    void execute();

    void finish();
}
