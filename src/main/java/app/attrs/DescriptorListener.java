/*
 * Receives TitleHolder events from the event bus and writes each title to the log; only an
 * instance registered on the bus is called.
 */
package app.attrs;

import app.events.TitleHolder;
import eventbus.Subscribe;

/**
 * Listens for changes of the picture data (the list was loaded, the cloud brought new pictures)
 * and writes them to the log.
 */
public class DescriptorListener {

    @Subscribe
    public void onDescriptorDataChange(TitleHolder holder) {
        AppServices.Logger2.log("Picture data changed: " + holder.getTitle());
    }
}
