/*
 * Dependency-injection factory that builds a new SaveSync from the MapProgress supplied by its
 * provider on each get() call; create builds one directly from an instance.
 */
package app.banners;

import app.maps.MapProgress;
import di.Provider;

public final class SaveSyncProvider implements Provider {
  private final Provider<MapProgress> storeProvider;

  private SaveSyncProvider(Provider<MapProgress> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static SaveSyncProvider of(Provider<MapProgress> storeProvider) {
    return new SaveSyncProvider(storeProvider);
  }

  public static SaveSync create(MapProgress store) {
    return new SaveSync(store);
  }

  @Override
  public SaveSync get() {
    return create(storeProvider.get());
  }
}
