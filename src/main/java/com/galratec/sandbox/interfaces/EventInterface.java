/*
 * Declares an event contract that is started, advanced through update with a float delta, stopped,
 * and observed through added listeners.
 */
package com.galratec.sandbox.interfaces;

import events.EventListener;

public interface EventInterface {
    enum STATE {
        RUNNING,
        FINISHED,
        STOPPED
    }

    boolean update(float delta);
    boolean isRunning();
    /**
     * Returning EventInterface lets withDuration and start be chained in one call.
     */
    EventInterface withDuration(int dur);
    void addListener(EventListener listener);
    String getName();
    EventInterface start();
    void stop();


}
