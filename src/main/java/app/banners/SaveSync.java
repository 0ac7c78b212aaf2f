package app.banners;

import app.attrs.AppServices;
import app.maps.MapProgress;
import com.galratec.sandbox.tools.DataSave.StringSets;

/**
 * Copies banner progress between the save data and the map progress store, in both directions.
 */
public class SaveSync {

    private final MapProgress store;

    public SaveSync(MapProgress store) {
        this.store = store;
    }

    /**
     * Records a bought banner and flushes the save when the add reports a change.
     */
    public void addBoughtEntry(String basePath) {
        StringSets dataSave = AppServices.Storage.getCloudStore().getSlots();
        if (dataSave.addPrimary(basePath)) AppServices.Storage.getCloudStore().flush();
    }

    /**
     * Records a finished banner and flushes the save when the add reports a change.
     */
    public void addEntry(String basePath) {
        StringSets dataSave = AppServices.Storage.getCloudStore().getSlots();
        if (dataSave.addSecondary(basePath)) AppServices.Storage.getCloudStore().flush();
    }

    /**
     * Restores bought and finished banners from the save data into the map progress.
     *
     * @return whether anything changed
     */
    public boolean syncAll() {
        StringSets dataSave = AppServices.Storage.getCloudStore().getSlots();

        // bought
        boolean changed = false;
        for (Object entry : dataSave.copyPrimary()) {
            // Every entry must be a String, or this cast throws ClassCastException.
            String s = (String) entry;
            // Entries already present in the store are left untouched, so running the sync twice
            // reports a change only the first time.
            if (!store.hasBought(s)) {
                store.markBought(s);
                changed = true;
            }
        }

        // finished
        for (Object entry : dataSave.getSecondary()) {
            String s = (String) entry;
            if (!store.hasFinished(s)) {
                store.markFinished(s);
                changed = true;
            }
        }

        // True if at least one bought or finished entry was newly marked.
        return changed;
    }
}
