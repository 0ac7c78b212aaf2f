/*
 * Static helper that returns a MapLevelLayer as a plain Actor via MapScreenModule.asActor, passed
 * through Providers.checkNotNull.
 */
package app.module;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.hud.MapLevelLayer;
import di.Provider;
import di.Providers;

public abstract class SceneActorBinding implements Provider<Actor> {
    public static Actor provideActor(MapScreenModule instance, MapLevelLayer layer) {
        return (Actor) Providers.checkNotNull(instance.asActor(layer));
    }
}
