/*
 * Dependency provider that builds a new MapItemFactory on each get, from the preferences and
 * MapFlagStore returned by its two wrapped providers, cast to those types.
 */
package app.maps;

import com.badlogic.gdx.Preferences;

import di.Provider;

public final class MapItemFactoryProvider implements Provider {

    private final Provider prefsProvider;
    private final Provider flagStoreProvider;

    private MapItemFactoryProvider(Provider a, Provider b) {
        prefsProvider = a;
        flagStoreProvider = b;
    }

    public static MapItemFactoryProvider of(Provider a, Provider b) {
        return new MapItemFactoryProvider(a, b);
    }

    public static MapItemFactory create(Preferences a, MapFlagStore b) {
        return new MapItemFactory(a, b);
    }

    @Override
    public MapItemFactory get() {
        return create((Preferences) prefsProvider.get(), (MapFlagStore) flagStoreProvider.get());
    }
}
