/*
 * Declares the picture data store. Entries can be counted, paged and queried through a
 * FilterGroup, looked up by key, saved, discarded, removed and flushed. createEntry returns a
 * PictureProgress for a PictureEntry. loadPage and loadAll take the same filter plus a tab index,
 * and loadMap returns a HashMap for a set of keys. The collection types are raw, so callers cast
 * the elements themselves.
 */
package app.sdk;

import app.filter.FilterGroup;
import app.image.SpecialImageRepository;
import app.picture.PictureEntry;
import app.picture.PictureProgress;
import com.galratec.sandbox.Utils.PictureStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public interface DataStore {
    void setFlags(boolean flag1, boolean flag2);

    int countItems(FilterGroup filter);

    ArrayList loadPage(FilterGroup filter, int tabIndex);

    ArrayList loadAll(FilterGroup filter, int tabIndex);

    ArrayList queryItems(FilterGroup filter);

    ArrayList listKeys();

    SpecialImageRepository getStats();

    PictureEntry getEntry(String key);

    HashMap loadMap(Set keys);

    void initialize();

    void setListener(final PictureEntry listener);

    void saveEntry(final PictureEntry item);

    PictureProgress createEntry(final PictureEntry item);

    void discard(String picture);

    void remove(String key);

    void flush();

    PictureStore getRepository();
}
