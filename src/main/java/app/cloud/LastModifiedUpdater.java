/*
 * For each entry, an InputRouter resolves the entry's file, and an ImageListManager built on the
 * given Preferences records every entry whose createdAt was filled in. Both helpers are created
 * fresh on each call. The Preferences are flushed at the end of every call, and the work is
 * bracketed by TimeTracker begin and end marks.
 */
package app.cloud;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.TimeTracker;

import app.attrs.AppServices;
import app.image2.ImageListManager;
import app.picture.PictureEntry;
import app.loading.InputRouter;

import java.util.ArrayList;

/**
 * Fills in createdAt for selected entries that still have 0, taken from handle.lastModified() of their file.
 */
public class LastModifiedUpdater implements UpdateTask {

    Preferences prefs;

    public LastModifiedUpdater(Preferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean update(ArrayList list)
    {
        TimeTracker.begin("LastModifiedUpdate", "update");
        ImageListManager imageListManager = new ImageListManager(prefs);
        InputRouter inputSelector2 = new InputRouter(null);
        boolean requiresSave = false;
        for(Object o : list) {
            PictureEntry entry = (PictureEntry)o;
            // Entries that already have a createdAt, or are not selected, are left untouched.
            if (entry.isSelected() && entry.getCreatedAt() == 0L) {
                try {
                    inputSelector2.setEntry(entry);
                } catch (Exception e) {
                    AppServices.Logger2.report(e);
                    continue;
                }
                FileHandle handle = inputSelector2.fetchFile();
                // A missing file or a zero timestamp leaves createdAt at 0, so the entry is tried
                // again on a later run.
                if (handle != null && handle.exists() && handle.lastModified() > 0L) {
                    entry.setCreatedAt(handle.lastModified());
                    requiresSave = true;
                    imageListManager.updateImage(entry, true);
                }
            }
        }
        // Runs even when nothing changed, and returns true only if at least one entry received a
        // timestamp.
        prefs.flush();
        TimeTracker.end("LastModifiedUpdate", "update");
        return requiresSave;
    }
}
