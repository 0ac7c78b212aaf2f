package events;

import java.util.concurrent.Executor;

/**
 * Listeners are keyed by event class. registerListenerOn also takes the executor that delivers
 * events.
 */
public interface EventBus {

    /**
     * Register a listener for the given event class.
     */
    void registerListener(final Class event, final EventListener2 listener);

    /**
     * Register a listener for the given event class, dispatched on the given executor.
     */
    void registerListenerOn(final Class event, final Executor executor,
                            final EventListener2 listener);
}
