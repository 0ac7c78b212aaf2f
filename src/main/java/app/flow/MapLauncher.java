/*
 * Restarts a map from scratch. For each item in the controller's list, it builds the item's
 * descriptor, clears and resets it, removes and deletes it, and clears the item's availability in
 * MapProgress. It then switches to a new MapScreen for the same map id on the render thread.
 */
package app.flow;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.screens.MapScreen;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;

import app.attrs.AppGame;
import app.zenvadex.DescriptorCloudSaver;
import app.gallery.ImageLayout;
import app.maps.MapItem;
import app.maps.MapProgress;
import app.module.MapController;
import app.sdk.DataStore;

public class MapLauncher {
    private final DataStore loader;
    private final MapProgress panner;
    private final MapController progress;
    private final DescriptorCloudSaver registry = new DescriptorCloudSaver();
    public MapLauncher(MapController controller, DataStore dataStore, MapProgress mapProgress) {

        progress = controller;
        loader = dataStore;
        panner = mapProgress;

    }


    public void startMap() {


        for (ImageLayout layout : progress.getItems()) {
            // Each layout's image is cast to MapItem, so the controller's list must hold only map
            // items.
            MapItem item = (MapItem) layout.getImage();

            ADescriptor descriptor = DescriptorFactory.create(loader, item);
            descriptor.clear();
            descriptor.resetState();
            descriptor.removeAndDelete();

            panner.clearAvailability(progress.getMapId(), layout.getLabel());
        }

        Gdx.app.postRunnable(() -> {
            AppGame game = AppGame.getInstance();
            game.setScreen(new MapScreen(loader, progress.getMapId()));
        });


    }
}
