/*
 * Opens the coloring screen for a saved picture or a blank drawing without blocking the render
 * thread. Each method puts a LoadingOverlay on the stage, then builds the descriptor and
 * ColoringScreen on a new background thread. It posts the screen switch back to the libGDX thread
 * through Gdx.app.postRunnable. On failure the error is logged and reported and the overlay is
 * removed; on success the overlay is not removed here.
 */
package preferences;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.picture.PictureEntry;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.actors.LoadingOverlay;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;

public abstract class ColoringLauncher {
    public static void openSavedImage(Stage stage, PictureEntry image) {
        LoadingOverlay overlay = new LoadingOverlay();
        stage.addActor(overlay);
        // Descriptor and screen construction run off the render thread, so the stage keeps drawing
        // the overlay meanwhile.
        new Thread(() -> {
            try {
                AppServices.reporter.log("ACTION:Open image");
                ADescriptor descriptor = DescriptorFactory.create(AppGame.getInstance().getServiceConfig(), image);
                ColoringScreen screen = new ColoringScreen(descriptor);
                // The screen switch and the saved last-colored id happen on the libGDX thread, and
                // only after construction succeeded.
                Gdx.app.postRunnable(() -> {
                    AppGame.getInstance().switchScreen(screen, true);
                    AppState.setLastColored(image.getId());
                });
            } catch (Exception e) {
                Gdx.app.error("StartColoring", TextScaleUtils.stackTraceToString(e));
                AppServices.reporter.logException(e);
                // Only the failure path takes the overlay down, so the stage is usable again after
                // an error.
                overlay.remove();
            }
        }).start();
    }

    public static void openNewCanvas(Stage stage) {
        LoadingOverlay overlay = new LoadingOverlay();
        stage.addActor(overlay);
        new Thread(() -> {
            try {
                AppServices.reporter.log("ACTION:Open new");
                // The new drawing gets the id one past the stored draw id: a stored id of 7
                // creates drawing 8. Unlike openSavedImage, this uses setScreen and records no
                // last-colored id.
                DrawingDescriptor descriptor = new DrawingDescriptor(AppGame.getInstance().getServiceConfig(), null, AppState.getDrawId() + 1);
                ColoringScreen screen = new ColoringScreen(descriptor);
                Gdx.app.postRunnable(() -> AppGame.getInstance().setScreen(screen));
            } catch (Exception e) {
                Gdx.app.error("StartColoring", TextScaleUtils.stackTraceToString(e));
                AppServices.reporter.logException(e);
                overlay.remove();
            }
        }).start();
    }
}
