/*
 * Provider that builds a TestMapConfigManager from the same four injected providers as the regular
 * factory: downloader, preferences, locale and map progress store. create() keeps the providers,
 * and get() resolves all four and hands them to newInstance() on every call. Nothing is cached, so
 * each get() yields a new test manager that downloads from the test URL on each prepare().
 */
package config.maps;

import app.gallery.ImageDownloader;

import app.maps.MapProgress;

import di.Provider;

public final class TestMapConfigManagerFactory implements Provider {
    private final Provider<ImageDownloader> downloaderProvider;
    private final Provider<com.badlogic.gdx.Preferences> preferencesProvider;
    private final Provider<java.lang.String> localeProvider;
    private final Provider<MapProgress> configProvider;

    private TestMapConfigManagerFactory(Provider<ImageDownloader> downloaderProvider, Provider<com.badlogic.gdx.Preferences> preferencesProvider, Provider<java.lang.String> localeProvider, Provider<MapProgress> configProvider)  {
        this.downloaderProvider = downloaderProvider;
        this.preferencesProvider = preferencesProvider;
        this.localeProvider = localeProvider;
        this.configProvider = configProvider;
    }

    public static TestMapConfigManagerFactory create(Provider<ImageDownloader> downloaderProvider, Provider<com.badlogic.gdx.Preferences> preferencesProvider, Provider<java.lang.String> localeProvider, Provider<MapProgress> configProvider) {
        return new TestMapConfigManagerFactory(downloaderProvider, preferencesProvider, localeProvider, configProvider);
    }

    /**
     * Callable directly with plain values, bypassing the providers.
     */
    public static TestMapConfigManager newInstance(ImageDownloader downloader, com.badlogic.gdx.Preferences preferences, java.lang.String locale, MapProgress configStore) {
        return new TestMapConfigManager(downloader, preferences, locale, configStore
        );
    }

    @Override
    public TestMapConfigManager get() {
        // Resolves the providers anew for each manager it creates.
        return newInstance(downloaderProvider.get(), preferencesProvider.get(), localeProvider.get(), configProvider.get());
    }
}
