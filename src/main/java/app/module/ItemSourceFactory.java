/*
 * Supplies the map config source: each get() pulls a value from both manager providers and lets
 * UiModule choose between them. The static provideItemSource does the choosing and the null check,
 * so callers that already hold both managers can use it without a factory instance. The
 * constructor is private, so instances come only from create.
 */
package app.module;

import config.maps.MapConfigManager;
import config.maps.MapConfigProvider;
import config.maps.TestMapConfigManager;
import di.Provider;
import di.Providers;

public final class ItemSourceFactory implements Provider<MapConfigProvider> {
    private final UiModule module;

    private final Provider<MapConfigManager> manager2Provider;

    private final Provider<TestMapConfigManager> testManagerProvider;

    private ItemSourceFactory(UiModule module, Provider<MapConfigManager> manager2Provider,
            Provider<TestMapConfigManager> testManagerProvider) {
        this.module = module;
        this.manager2Provider = manager2Provider;
        this.testManagerProvider = testManagerProvider;
    }

    @Override
    public MapConfigProvider get() {
        // Both providers are resolved on every call, even though selectItemSource keeps only one
        // of the two results.
        return provideItemSource(module, manager2Provider.get(), testManagerProvider.get());
    }

    public static ItemSourceFactory create(UiModule module,
            Provider<MapConfigManager> manager2Provider,
            Provider<TestMapConfigManager> testManagerProvider) {
        return new ItemSourceFactory(module, manager2Provider, testManagerProvider);
    }

    public static MapConfigProvider provideItemSource(UiModule instance, MapConfigManager manager,
            TestMapConfigManager testManager) {
        return (MapConfigProvider) Providers.checkNotNull(instance.selectItemSource(manager, testManager));
    }
}
