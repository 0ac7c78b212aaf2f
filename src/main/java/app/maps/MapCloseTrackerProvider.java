/*
 * Dependency provider that fetches preferences, settings and a clock from three wrapped providers
 * and returns a new MapCloseTracker on each get.
 */
package app.maps;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.Utils.Clock;

import app.module.MapSettings;

import di.Provider;

public final class MapCloseTrackerProvider implements Provider {

    private final Provider prefsProvider;
    private final Provider settingsProvider;
    private final Provider clockProvider;

    private MapCloseTrackerProvider(Provider a, Provider b, Provider c) {
        prefsProvider = a;
        settingsProvider = b;
        clockProvider = c;
    }

    public static MapCloseTrackerProvider of(Provider a, Provider b, Provider c) {
        return new MapCloseTrackerProvider(a, b, c);
    }

    public static MapCloseTracker create(Preferences a, MapSettings b, Clock c) {
        return new MapCloseTracker(a, b, c);
    }

    @Override
    public MapCloseTracker get() {
        // Each call asks all three providers again and casts their results, so a provider yielding
        // another type fails here with ClassCastException.
        return create((Preferences) prefsProvider.get(), (MapSettings) settingsProvider.get(), (Clock) clockProvider.get());
    }
}
