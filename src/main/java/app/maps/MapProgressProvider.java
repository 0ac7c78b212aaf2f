/*
 * Dependency provider that gathers preferences, settings, a clock, a MapCloseTracker and a
 * MapFlagStore from five wrapped providers and returns a new MapProgress on each get.
 */
package app.maps;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.Utils.Clock;

import app.module.MapSettings;

import di.Provider;

public final class MapProgressProvider implements Provider {

    private final Provider prefsProvider;
    private final Provider settingsProvider;
    private final Provider clockProvider;
    private final Provider mapCloseTrackerProvider;
    private final Provider flagStoreProvider;

    private MapProgressProvider(Provider a, Provider b, Provider c, Provider d, Provider e) {
        prefsProvider = a;
        settingsProvider = b;
        clockProvider = c;
        mapCloseTrackerProvider = d;
        flagStoreProvider = e;
    }

    public static MapProgressProvider of(Provider a, Provider b, Provider c, Provider d, Provider e) {
        return new MapProgressProvider(a, b, c, d, e);
    }

    public static MapProgress create(Preferences a, MapSettings b, Clock c, MapCloseTracker d, MapFlagStore e) {
        return new MapProgress(a, b, c, d, e);
    }

    @Override
    public MapProgress get() {
        // The tracker and the flag store come from their own providers, so whether MapProgress
        // shares them with other objects depends on what those providers return. Each result is
        // cast, and a wrong type fails with ClassCastException.
        return create((Preferences) prefsProvider.get(), (MapSettings) settingsProvider.get(), (Clock) clockProvider.get(), (MapCloseTracker) mapCloseTrackerProvider.get(), (MapFlagStore) flagStoreProvider.get());
    }
}
