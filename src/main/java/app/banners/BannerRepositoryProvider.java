/*
 * Dependency-injection factory for the banner repository. It holds providers for the map config,
 * the map progress and the map settings; each get() call pulls values from them and builds a new
 * BannerRepositoryImpl, while the static create builds one directly from given instances.
 */
package app.banners;

import app.maps.MapProgress;
import app.module.MapSettings;
import config.maps.MapConfigProvider;
import di.Provider;

public final class BannerRepositoryProvider implements Provider {
  private final Provider<MapConfigProvider> sourceProvider;
  private final Provider<MapProgress> storeProvider;
  private final Provider<MapSettings> timeSourceProvider;

  private BannerRepositoryProvider(
      Provider<MapConfigProvider> sourceProvider,
      Provider<MapProgress> storeProvider,
      Provider<MapSettings> timeSourceProvider) {
    this.sourceProvider = sourceProvider;
    this.storeProvider = storeProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  public static BannerRepositoryProvider of(
      Provider<MapConfigProvider> sourceProvider,
      Provider<MapProgress> storeProvider,
      Provider<MapSettings> timeSourceProvider) {
    return new BannerRepositoryProvider(sourceProvider, storeProvider, timeSourceProvider);
  }

  public static BannerRepositoryImpl create(
      MapConfigProvider source, MapProgress store, MapSettings timeSource) {
    return new BannerRepositoryImpl(source, store, timeSource);
  }

  @Override
  public BannerRepositoryImpl get() {
    // A new repository with its own empty cache is built on every call, so separately obtained
    // instances do not share cached banners.
    return create(sourceProvider.get(), storeProvider.get(), timeSourceProvider.get());
  }
}
