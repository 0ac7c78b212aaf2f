package transport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.scoped.Checks;
import di.scoped.ScopedProvider;

import inject.BaseProvider;

import persistence.EventStore;

import scheduling.WorkScheduler;

import time.Clock;

public final class SchedulerFactory implements ScopedProvider {
    private final BaseProvider contextProvider;

    private final BaseProvider eventStoreProvider;

    private final BaseProvider configProvider;

    private final BaseProvider clockProvider;

    public SchedulerFactory(
            BaseProvider contextProvider,
            BaseProvider eventStoreProvider,
            BaseProvider configProvider,
            BaseProvider clockProvider
    ) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public WorkScheduler get() {
        return provideScheduler(
                (Context) contextProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (SchedulerConfig) configProvider.get(),
                (Clock) clockProvider.get());
    }

    public static SchedulerFactory create(
            BaseProvider contextProvider,
            BaseProvider eventStoreProvider,
            BaseProvider configProvider,
            BaseProvider clockProvider
    ) {
        return new SchedulerFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
    }

    public static WorkScheduler provideScheduler(
            Context applicationContext,
            EventStore storage,
            SchedulerConfig schedulerConfig,
            Clock clock
    ) {
        return (WorkScheduler) Checks.checkNotNull(
                SchedulingModule.createBackend(
                        applicationContext, storage, schedulerConfig, clock));
    }
}
