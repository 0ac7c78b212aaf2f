/*
 * Marks every picture matched by a filter group as finished and writes each one to the local
 * DataStore and to the cloud saver. collectUnfinishedImages builds the filters and queries the
 * store. finishCloudUpdate then sets the featured, selected, creation-time and, for hidden
 * entries, locked state on each entry before saving it to both stores. The saver's auto-flush is
 * off during the loop and is turned back on afterwards, followed by a single explicit flush.
 */
package app.sync2;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.zenvadex.PictureDataCloudSaver;
import app.zenvadex.SaveDataItem;
import app.filter.CountFilter;
import app.filter.FilterGroup;
import app.filter.FlagFilter;
import app.filter.ModeFilter;
import app.filter.StatusFilter;
import app.picture.PictureEntry;
import app.sdk.DataStore;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

public class CloudUpdater {

    private ArrayList collectUnfinishedImages() {
        FilterGroup group = new FilterGroup();
        group.addCondition(new StatusFilter(0, false));
        group.addCondition(new ModeFilter(0, false));
        group.addCondition(new CountFilter(new int[]{0, 1}));

        // The flag filter is added only when the app is not restricted, so restricted mode matches
        // a wider set of pictures.
        if (!AppState.isRestricted()) {
            group.addCondition(new FlagFilter(0, false));
        }
        DataStore gp = AppGame.getInstance().getServiceConfig();

        return gp.queryItems(group);
    }

    public void finishCloudUpdate() {
        ArrayList items = collectUnfinishedImages();
        DataStore dp = AppGame.getInstance().getServiceConfig();
        PictureDataCloudSaver saver = AppServices.Storage.getFriends();
        Gdx.app.log("#DEBUG", "Start finish in cloud for " + items.size());
        // Auto-flush stays off for the whole loop, and the saver is flushed once at the end after
        // auto-flush is restored.
        saver.setAutoFlush(false);

        for (Object item : items) {
            PictureEntry entry = (PictureEntry) item;
            Gdx.app.log("#DEBUG", "Finish image " + entry.getId());
            entry.setFeatured(true);
            entry.setSelected(true);
            entry.setCreatedNow();
            if (entry.isHidden()) {
                entry.setLocked(true);
            }
            dp.saveEntry(entry);
            saver.putItemAndFlush(entry.getId(), new SaveDataItem(entry));
        }
        Gdx.app.log("#DEBUG", "Finish cloud upadte ");
        saver.setAutoFlush(true);
        saver.flush();
    }
}
