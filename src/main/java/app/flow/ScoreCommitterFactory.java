/*
 * Provider that builds a new ScoreCommitter on each get, taking MapProgress, MapSettings and
 * SaveSync from three providers in that order.
 */
package app.flow;

import app.banners.SaveSync;
import app.maps.MapProgress;
import app.module.MapSettings;
import di.Provider;

public final class ScoreCommitterFactory implements Provider {
    private final Provider storeProvider;
    private final Provider settingsProvider;
    private final Provider trackerProvider;

    private ScoreCommitterFactory(Provider storeProvider, Provider settingsProvider, Provider trackerProvider) {
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ScoreCommitterFactory of(Provider storeProvider, Provider settingsProvider, Provider trackerProvider) {
        return new ScoreCommitterFactory(storeProvider, settingsProvider, trackerProvider);
    }

    public static ScoreCommitter newInstance(MapProgress store, MapSettings settings, SaveSync tracker) {
        return new ScoreCommitter(store, settings, tracker);
    }

    @Override
    public ScoreCommitter get() {
        // Each instance keeps its own pending slot, so code that calls setPending and later commit
        // must share one ScoreCommitter rather than call get twice. A provider returning another
        // type makes the matching cast throw.
        return newInstance((MapProgress) storeProvider.get(), (MapSettings) settingsProvider.get(), (SaveSync) trackerProvider.get());
    }
}
