/*
 * Provider for the WorkScheduler. Each get() fetches a context, event store, scheduler config and
 * clock from its four providers and hands them to provideScheduler. That method delegates to
 * SchedulingModule.createBackend and checks the result with Providers.checkNotNull, so
 * SchedulingModule alone decides which scheduler implementation is used.
 */
package transport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.Providers;
import di.scoped.ScopedProvider;

import di.Provider;

import persistence.EventStore;

import scheduling.WorkScheduler;

import time.Clock;

public final class SchedulerFactory implements ScopedProvider {
    private final Provider contextProvider;

    private final Provider eventStoreProvider;

    private final Provider configProvider;

    private final Provider clockProvider;

    public SchedulerFactory(
            Provider contextProvider,
            Provider eventStoreProvider,
            Provider configProvider,
            Provider clockProvider
    ) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Values are pulled from the providers on every call, in the order context, store, config,
     * clock.
     */
    @Override
    public WorkScheduler get() {
        return provideScheduler(
                (Context) contextProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SchedulerConfig) configProvider.get(),
                (Clock) clockProvider.get());
    }

    public static SchedulerFactory create(
            Provider contextProvider,
            Provider eventStoreProvider,
            Provider configProvider,
            Provider clockProvider
    ) {
        return new SchedulerFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
    }

    /**
     * Static form for when the four values are already at hand, with no providers needed.
     */
    public static WorkScheduler provideScheduler(
            Context applicationContext,
            EventStore storage,
            SchedulerConfig schedulerConfig,
            Clock clock
    ) {
        return (WorkScheduler) Providers.checkNotNull(
                SchedulingModule.createBackend(
                        applicationContext, storage, schedulerConfig, clock));
    }
}
