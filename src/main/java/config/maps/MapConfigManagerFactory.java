/*
 * Provider that builds a MapConfigManager from four injected providers: the downloader, the
 * preferences, the locale and the map progress store. create() wraps the providers, and get()
 * pulls one value from each on every call and passes them to newInstance(). No instance is cached,
 * so every get() returns a new manager.
 */
package config.maps;

import app.gallery.ImageDownloader;

import app.maps.MapProgress;

import di.Provider;

public final class MapConfigManagerFactory implements Provider {
    private final Provider<ImageDownloader> downloaderProvider;
    private final Provider<com.badlogic.gdx.Preferences> preferencesProvider;
    private final Provider<java.lang.String> localeProvider;
    private final Provider<MapProgress> configProvider;

    private MapConfigManagerFactory(Provider<ImageDownloader> downloaderProvider, Provider<com.badlogic.gdx.Preferences> preferencesProvider, Provider<java.lang.String> localeProvider, Provider<MapProgress> configProvider)  {
        this.downloaderProvider = downloaderProvider;
        this.preferencesProvider = preferencesProvider;
        this.localeProvider = localeProvider;
        this.configProvider = configProvider;
    }

    public static MapConfigManagerFactory create(Provider<ImageDownloader> downloaderProvider, Provider<com.badlogic.gdx.Preferences> preferencesProvider, Provider<java.lang.String> localeProvider, Provider<MapProgress> configProvider) {
        return new MapConfigManagerFactory(downloaderProvider, preferencesProvider, localeProvider, configProvider);
    }

    /**
     * Static so the manager can be built from plain values without going through provider lookups.
     */
    public static MapConfigManager newInstance(ImageDownloader downloader, com.badlogic.gdx.Preferences preferences, java.lang.String locale, MapProgress configStore) {
        return new MapConfigManager(downloader, preferences, locale, configStore
        );
    }

    @Override
    public MapConfigManager get() {
        // Arguments are fetched in constructor order: downloader, preferences, locale, then map
        // progress.
        return newInstance(downloaderProvider.get(), preferencesProvider.get(), localeProvider.get(), configProvider.get());
    }
}
