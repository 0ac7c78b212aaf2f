/*
 * Static helper that gets the FinishDialog back from ScreenModule.asActor, typed as a
 * CloseableWindow, after passing it through Providers.checkNotNull.
 */
package app.module;

import app.hud.FinishDialog;
import com.galratec.sandbox.actors.CloseableWindow;
import di.Provider;
import di.Providers;

public abstract class ActorBinding implements Provider<CloseableWindow> {
    public static CloseableWindow provideActor(ScreenModule instance, FinishDialog eventBannerFinishDialog) {
        return (CloseableWindow) Providers.checkNotNull(instance.asActor(eventBannerFinishDialog));
    }
}
