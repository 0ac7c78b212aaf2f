/*
 * Static helper that has MapScreenModule combine the Stage, MapController and CameraPanner into
 * one input processor, then passes it through Providers.checkNotNull before returning it.
 */
package app.module;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.flow.CameraPanner;
import di.Provider;
import di.Providers;

public abstract class InputProcessorBinding implements Provider<InputProcessor> {
    public static InputProcessor provideInputProcessor(MapScreenModule instance, Stage stage,
            MapController control, CameraPanner cameraPanner) {
        return (InputProcessor) Providers.checkNotNull(instance.createInputMultiplexer(stage, control, cameraPanner));
    }
}
