/*
 * Holds a descriptor and a debug flag given at construction and hands both to each new ImageItem
 * built for a MapController. asActor returns the FinishDialog unchanged, typed as a
 * CloseableWindow.
 */
package app.module;

import app.gallery.ImageItem;
import app.hud.FinishDialog;
import com.galratec.sandbox.actors.CloseableWindow;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

public class ScreenModule {
    private final ADescriptor descriptor;
    private final boolean debugMode;

    public ScreenModule(ADescriptor descriptor, boolean debugMode) {
        this.descriptor=descriptor;
        this.debugMode=debugMode;
    }

    public ImageItem createItemActionHandler(MapController controller) {
        return new ImageItem(descriptor,debugMode,controller);
    }

    public CloseableWindow asActor(FinishDialog eventBannerFinishDialog) {
        return eventBannerFinishDialog;
    }
}
