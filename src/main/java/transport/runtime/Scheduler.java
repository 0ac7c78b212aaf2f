/*
 * Contract for accepting an event for a transport context and reporting the outcome through a
 * callback.
 */
package transport.runtime;

import callback.ScheduleCallback;

import core.EventInternal;
import core.TransportContext;

public interface Scheduler {
  void schedule(
      TransportContext context,
      EventInternal event,
      ScheduleCallback callback);
}
