/*
 * Static helper that returns the DataStore held by a MapScreenModule, routed through
 * Providers.checkNotNull.
 */
package app.module;

import app.sdk.DataStore;
import di.Provider;
import di.Providers;

public abstract class GameBinding implements Provider<DataStore> {
    public static DataStore provideGame(MapScreenModule instance) {
        return (DataStore) Providers.checkNotNull(instance.getGame());
    }
}
