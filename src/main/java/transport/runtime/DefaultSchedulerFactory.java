/*
 * Dependency-injection provider for DefaultScheduler. It holds one provider per constructor
 * argument. get() pulls a value from each, casts it to the expected type and builds a scheduler.
 * newInstance builds one directly from ready values, and create() is a static form of the
 * constructor.
 */
package transport.runtime;

import java.util.concurrent.Executor;

import backend.BackendRegistry;

import di.scoped.ScopedProvider;

import di.Provider;

import persistence.EventStore;

import scheduling.WorkScheduler;

import synchronization.SynchronizationGuard;

public final class DefaultSchedulerFactory implements ScopedProvider {
  /**
   * Supplies the executor that DefaultScheduler runs its work on.
   */
  private final Provider executorProvider;

  private final Provider backendsProvider;

  private final Provider workInitializerProvider;

  private final Provider eventStoreProvider;

  private final Provider guardProvider;

  public DefaultSchedulerFactory(
      Provider executorProvider,
      Provider backendsProvider,
      Provider workInitializerProvider,
      Provider eventStoreProvider,
      Provider guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.workInitializerProvider = workInitializerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  public static DefaultSchedulerFactory create(
      Provider executorProvider,
      Provider backendsProvider,
      Provider workInitializerProvider,
      Provider eventStoreProvider,
      Provider guardProvider) {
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

  /**
   * Every call asks all five providers again and returns a new DefaultScheduler; any reuse depends
   * on the providers passed in.
   */
  @Override
  public DefaultScheduler get() {
    return newInstance((Executor) executorProvider.get(), (BackendRegistry) backendsProvider.get(), (WorkScheduler) workInitializerProvider.get(), (EventStore) eventStoreProvider.get(), (SynchronizationGuard) guardProvider.get());
  }
}
