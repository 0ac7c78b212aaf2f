package transport.runtime;

import java.util.concurrent.Executor;

import backend.BackendRegistry;

import di.scoped.ScopedProvider;

import inject.BaseProvider;

import persistence.EventStore;

import scheduling.WorkScheduler;

import synchronization.SynchronizationGuard;

public final class DefaultSchedulerFactory implements ScopedProvider {
  private final BaseProvider executorProvider;

  private final BaseProvider backendsProvider;

  private final BaseProvider workInitializerProvider;

  private final BaseProvider eventStoreProvider;

  private final BaseProvider guardProvider;

  public DefaultSchedulerFactory(
      BaseProvider executorProvider,
      BaseProvider backendsProvider,
      BaseProvider workInitializerProvider,
      BaseProvider eventStoreProvider,
      BaseProvider guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.workInitializerProvider = workInitializerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  public static DefaultSchedulerFactory create(
      BaseProvider executorProvider,
      BaseProvider backendsProvider,
      BaseProvider workInitializerProvider,
      BaseProvider eventStoreProvider,
      BaseProvider guardProvider) {
    return new DefaultSchedulerFactory(executorProvider, backendsProvider, workInitializerProvider, eventStoreProvider, guardProvider);
  }

  public static DefaultScheduler newInstance(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler workInitializer,
      EventStore eventStore,
      SynchronizationGuard guard) {
    return new DefaultScheduler(executor, backends, workInitializer, eventStore, guard);
  }

  @Override
  public DefaultScheduler get() {
    return newInstance((Executor) executorProvider.get(), (BackendRegistry) backendsProvider.get(), (WorkScheduler) workInitializerProvider.get(), (EventStore) eventStoreProvider.get(), (SynchronizationGuard) guardProvider.get());
  }
}
