/*
 * Chooses the WorkScheduler implementation: createBackend always builds a JobWorkScheduler from
 * the context, event store and scheduler config.
 */
package transport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import persistence.EventStore;

import scheduling.JobWorkScheduler;
import scheduling.WorkScheduler;

import time.Clock;

public abstract class SchedulingModule {
  /**
   * Package-private, so it is reached through SchedulerFactory in this package.
   */
  static WorkScheduler createBackend(
      Context applicationContext,
      EventStore storage,
      SchedulerConfig schedulerConfig,
      Clock clock) {
    return new JobWorkScheduler(
        applicationContext,
        storage,
        schedulerConfig);
  }
}
