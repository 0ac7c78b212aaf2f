/*
 * Accepts an event for a named transport backend and stores it for later delivery, off the
 * caller's thread. The backend first decorates the event. Storing it and asking WorkScheduler for
 * work then happen together inside the guard's critical section. The caller learns the outcome
 * only through ScheduleCallback: null on success, otherwise the error.
 */
package transport.runtime;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backend.BackendRegistry;
import backend.TransportBackend;

import callback.ScheduleCallback;

import core.EventInternal;
import core.TransportContext;
import core.TransportRuntime;

import persistence.EventStore;

import scheduling.WorkScheduler;

import synchronization.SynchronizationGuard;

/**
 * Default implementation of {@link Scheduler}.
 *
 */
public class DefaultScheduler implements Scheduler {

  private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

  private final Executor executor;
  private final BackendRegistry backends;
  private final WorkScheduler workInitializer;
  private final EventStore eventStore;
  private final SynchronizationGuard guard;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler workInitializer,
      EventStore eventStore,
      SynchronizationGuard guard) {
    this.executor = executor;
    this.backends = backends;
    this.workInitializer = workInitializer;
    this.eventStore = eventStore;
    this.guard = guard;
  }

  @Override
  public void schedule(TransportContext context, EventInternal event, ScheduleCallback callback) {
    executor.execute(
        () -> {
          try {
            TransportBackend backend = backends.get(context.getBackendName());
            // An unregistered backend name goes to the callback as IllegalArgumentException, and
            // nothing is stored.
            if (backend == null) {
              String message =
                  String.format("Transport backend '%s' is not registered", context.getBackendName());
              LOGGER.warning(message);
              callback.onSchedule(new IllegalArgumentException(message));
              return;
            }

            // What gets stored is the event returned by decorate, not the input event.
            EventInternal decoded = backend.decorate(event);

              guard.runCriticalSection(
                      () -> {
                        eventStore.persist(context, decoded);
                        workInitializer.schedule(context, 1);
                        return null;
                      });
              callback.onSchedule(/*error=*/ null);

          } catch (Exception ex) {
            // Failures from decorating, storing or scheduling are logged and passed to the
            // callback rather than thrown on the executor.
            LOGGER.warning("Error scheduling event " + ex.getMessage());
            callback.onSchedule(ex);
          }
        });
  }
}
