/*
 * Static helper that fetches the event panel from MapScreenModule, which reads it from the app
 * lifecycle, through Providers.checkNotNull.
 */
package app.module;

import di.Provider;
import di.Providers;
import mapui.EventPanel;

public abstract class SceneConfigBinding implements Provider<EventPanel> {
    public static EventPanel provideSceneConfig(MapScreenModule instance) {
        return (EventPanel) Providers.checkNotNull(instance.getSceneConfig());
    }
}
