/*
 * Dependency provider that builds a new MapFlagStore on each get call, from the preferences its
 * wrapped provider returns.
 */
package app.maps;

import com.badlogic.gdx.Preferences;

import di.Provider;

public final class MapFlagStoreProvider implements Provider {

    private final Provider prefsProvider;

    private MapFlagStoreProvider(Provider a) {
        prefsProvider = a;
    }

    public static MapFlagStoreProvider of(Provider a) {
        return new MapFlagStoreProvider(a);
    }

    public static MapFlagStore create(Preferences a) {
        return new MapFlagStore(a);
    }

    @Override
    public MapFlagStore get() {
        return create((Preferences) prefsProvider.get());
    }
}
