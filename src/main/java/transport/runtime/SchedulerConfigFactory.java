/*
 * Provider that turns a Clock from its wrapped provider into a SchedulerConfig through
 * BubbleBackground.config.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.Providers;
import di.scoped.ScopedProvider;

import di.Provider;

import time.Clock;

public final class SchedulerConfigFactory implements ScopedProvider {
  private final Provider provider;

  public SchedulerConfigFactory(Provider provider) {
    this.provider = provider;
  }

  @Override
  public SchedulerConfig get() {
    return provideSchedulerConfig((Clock) provider.get());
  }

  public static SchedulerConfigFactory create(Provider provider) {
    return new SchedulerConfigFactory(provider);
  }

  /**
   * The config is passed through Providers.checkNotNull before it is returned.
   */
  public static SchedulerConfig provideSchedulerConfig(Clock clock) {
    return (SchedulerConfig) Providers.checkNotNull(BubbleBackground.config(clock));
  }
}
