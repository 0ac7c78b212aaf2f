/*
 * Decides what selecting a map item does, based on its numeric state. State 1, and state 3 when
 * the item is available, open the coloring screen. State 2 marks the item selected and tells the
 * ad service a level finished. An unavailable state 3 posts an ActorHolder event built by
 * DescriptorMapper. Any other state does nothing.
 */
package app.flow;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.events.ActorHolder;
import app.maps.DownloadableMapDescriptor;
import app.maps.MapItem;
import app.module.MapController;
import app.sdk.DataStore;

import eventbus.EventBus;

public class DescriptorRouter {

    private final DataStore loader;
    private final MapController progress;
    private final DescriptorMapper descriptorMapper;

    public DescriptorRouter(DataStore dataStore, MapController controller, DescriptorMapper mapper) {

        loader = dataStore;
        progress = controller;
        descriptorMapper = mapper;
    }

    private void openColoring(MapItem select) {
        // The cast assumes the factory returns a DownloadableMapDescriptor for map items; any
        // other type throws before anything is unlocked.
        DownloadableMapDescriptor descriptor = (DownloadableMapDescriptor) DescriptorFactory.create(loader, select);

        // Unlocking runs at once on the calling thread, while the screen switch is deferred to the
        // render thread by postRunnable.
        progress.unlockNext(select);

        Gdx.app.postRunnable(() -> {
            AppGame game = AppGame.getInstance();
            game.setScreen(new ColoringScreen(descriptor));
        });

    }

    private void finishLevel(MapItem select) {
        progress.setSelected(select);
        AppServices.ads.onLevelFinished();
    }

    public void route(MapItem select) {
        switch (select.getState()) {
            case 1: {
                openColoring(select);
                break;
            }
            case 2: {
                finishLevel(select);
                break;
            }
            case 3: {

                if (select.isAvailable()) {
                    openColoring(select);
                } else {
                    EventBus.post(new ActorHolder(descriptorMapper.map(select)));
                }


                break;
            }
            default:
                break;
        }
    }
}
