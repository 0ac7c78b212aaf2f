/*
 * Holds the gallery's on/off filter options, stores them in preferences as a semicolon-separated
 * list of booleans, and turns the disabled ones into picture filters. reloadGallery marks category
 * panels as loading and starts a background thread that saves the profile's filters and prepares
 * new data, then posts back to the render thread to publish it and re-apply filters. Only one
 * reload runs at a time: a request made during a run replaces any queued thread, and endReload
 * starts that thread when the current one ends, clearing the loading marks only once nothing is
 * queued.
 */
package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;
import com.galratec.sandbox.screens.MainScreen;
import com.galratec.sandbox.tools.Translations;
import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.filter.CountFilter;
import app.filter.FlagFilter;
import app.filter.ModeFilter;
import app.filter.OptionFilter;
import app.filter.PixelLimitFilter;
import app.picture.PictureEntry;
import app.screens.CategoryPanel;
import app.sdk.Reloadable;

import java.util.ArrayList;

public class GalleryFilters {

    // Filter options
    private final FilterOption easyFilter = new FilterOption(Translations.get("FILTERS_EASY"), true);
    private final FilterOption mediumFilter = new FilterOption(Translations.get("FILTERS_MEDIUM"), true);
    private final FilterOption challengingFilter = new FilterOption(Translations.get("FILTERS_CHALLENGING"), true);
    private final FilterOption premiumFilter = new FilterOption(Translations.get("FILTERS_PREMIUM"), true);
    private final FilterOption hiddenFilter = new FilterOption(Translations.get("FILTERS_HIDDEN"), false);
    private final FilterOption designerFilter = new FilterOption(Translations.get("FILTERS_DESIGNER"), true);
    private final FilterOption finishedFilter = new FilterOption(Translations.get("FILTERS_FINISHED"), true);
    private final FilterOption inProgressFilter = new FilterOption(Translations.get("FILTERS_INPROGRESS"), true);
    /**
     * List order is the stored order: easy, medium, challenging, premium, hidden, finished;
     * designer and in-progress are not listed, so they are not saved, loaded or checked by
     * allEnabled.
     */
    private final ArrayList filters = new ArrayList();
    private final FilterListener listener;
    /**
     * The reload thread that is running, or null when idle.
     */
    private Thread loadThread;
    /**
     * At most one queued reload thread that has not been started.
     */
    private Thread pendingThread;

    public GalleryFilters() {
        getFilters().add(easyFilter);
        getFilters().add(mediumFilter);
        getFilters().add(challengingFilter);
        getFilters().add(premiumFilter);
        getFilters().add(hiddenFilter);
        getFilters().add(finishedFilter);
        listener = new FilterListener() {

        };
        // Stored states replace the defaults given to the listed options.
        loadFilters();
    }

    private Thread createReloadThread() {
        // The category list is read on the calling thread, and endReload clears loading marks on
        // exactly these items.
        Array itemsSnapshot = ((MainScreen) AppGame.getInstance().getScreen()).getContener().getCategories();
        return new Thread(() -> {
            try {
                AppState.getUserProfile().saveFilters();
                ((MainScreen) AppGame.getInstance().getScreen()).prepareNewData();
                Gdx.app.postRunnable(() -> {
                    // Publish the newly prepared data
                    ((MainScreen) AppGame.getInstance().getScreen()).pushNewData();
                    // Re-apply the current filters
                    ((MainScreen) AppGame.getInstance().getScreen()).filterChanged();
                    endReload(itemsSnapshot);
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppServices.logger.logException(e);
                // On failure endReload still runs, so a queued reload starts or loadThread is
                // cleared rather than staying set.
                Gdx.app.postRunnable(() -> endReload(itemsSnapshot));
            }
        });
    }

    private void endReload(Array itemsSnapshot) {
        // A queued reload keeps the loading marks on; they are cleared only when no reload
        // follows.
        if (pendingThread == null) {
            for (Object object : itemsSnapshot) {
                Reloadable item = (Reloadable) object;
                if (item instanceof CategoryPanel) ((CategoryPanel) item).setLoading(false);
            }
            loadThread = null;
            return;
        }
        // If there is a pending reload request, start it now
        loadThread = pendingThread;
        pendingThread = null;
        loadThread.start();
    }

    /**
     * True when every listed option is on and hidden is off, the state enableAll sets.
     */
    public boolean allEnabled() {
        for (FilterOption filter : (ArrayList<FilterOption>) this.getFilters()) {
            if (filter == hiddenFilter) {
                if (filter.isEnabled()) return false;
            } else if (!filter.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public ArrayList getFilters() {
        return filters;
    }

    // Builds the picture filters for the disabled options
    public Array buildActions() {
        Array actions = new Array();
        boolean easy = easyFilter.isEnabled();
        boolean medium = mediumFilter.isEnabled();
        boolean challenging = challengingFilter.isEnabled();
        // With all three difficulty options off, one PixelLimitFilter(2, 0) is returned at once,
        // and the premium, hidden, designer, finished and in-progress options are not applied.
        if (!easy && !medium && !challenging) {
            actions.add(new PixelLimitFilter(2, 0));
            return actions;
        }
        if (medium) {
            // 64 * 64 = 4096 and 200 * 200 = 40000; for example easy off, medium on and
            // challenging off adds PixelLimitFilter(1, 4096) and PixelLimitFilter(2, 40000).
            if (!easy) actions.add(new PixelLimitFilter(1, 64 * 64));
            if (!challenging) actions.add(new PixelLimitFilter(2, 200 * 200));
        } else {
            if (!easy) actions.add(new PixelLimitFilter(1, 200 * 200));
            if (!challenging) actions.add(new PixelLimitFilter(2, 64 * 64));
            // Medium alone off keeps the pictures on either side of the medium band.
            if (easy && challenging) actions.add(new PixelLimitFilter(5, 0) {
                @Override
                public Predicate<PictureEntry> toPredicate() {
                    // Keeps an entry whose getLastUsed value is at most 4096 or at least 40000, so
                    // a value of 10000 is dropped.
                    return p -> p.getLastUsed() <= 64 * 64 || p.getLastUsed() >= 200 * 200;
                }
            });
        }
        // Each disabled option below adds one more filter to the list.
        if (!premiumFilter.isEnabled()) actions.add(new FlagFilter(0, false));
        if (!hiddenFilter.isEnabled()) actions.add(new OptionFilter(0, false));
        if (!designerFilter.isEnabled()) actions.add(new CountFilter(5, 4));
        if (!finishedFilter.isEnabled()) actions.add(new ModeFilter(0, false));
        if (!inProgressFilter.isEnabled()) actions.add(new ModeFilter(0, true));
        return actions;
    }

    /**
     * Returns whether the hidden pictures filter is currently enabled.
     *
     * @return {@code true} if the hidden filter is enabled.
     */
    public boolean isHiddenEnabled() {
        return hiddenFilter.isEnabled();
    }

    public void loadFilters() {
        // A missing key reads as empty, which leaves the current states unchanged.
        String savedFilter = AppGame.getInstance().getPrefs().getString("mainGalleryFilter");
        if (!savedFilter.isEmpty()) {
            String[] prefs = savedFilter.split(";");
            // Stored entries map to list positions; surplus entries or options are ignored, and
            // any text other than true, in any letter case, reads as false.
            for (int i = 0, min = Math.min(this.getFilters().size(), prefs.length); i < min; i++) {
                ((FilterOption) this.getFilters().get(i)).setEnabled(Boolean.valueOf(prefs[i]));
            }
        }
    }

    public void enableAll() {
        // Works on the user profile's filter object, which need not be this one; hidden is
        // switched on with the rest and then off again.
        for (FilterOption filter : (ArrayList<FilterOption>) AppState.getUserProfile().getFilters()) {
            filter.setEnabled(true);
        }
        AppState.getUserProfile().hiddenFilter.setEnabled(false);
    }

    public void saveFilters() {
        // With the default states this builds true;true;true;true;false;true.
        String filter = "";
        for (int i = 0; i < this.getFilters().size(); i++) {
            filter += ((FilterOption) this.getFilters().get(i)).isEnabled();
            if (i != this.getFilters().size() - 1) filter += ";";
        }
        AppGame.getInstance().getPrefs().putString("mainGalleryFilter", filter);
        AppGame.getInstance().getPrefs().flush();
        // The same string goes to the picture repository after the preferences are flushed.
        AppServices.pictureRepository.setGalleryFilter(filter);
    }

    // Marks the gallery items as loading and starts a reload, or queues it while one is running.
    public void reloadGallery() {
        // Does nothing unless the main screen is showing.
        if (AppGame.getInstance().getScreen() instanceof MainScreen) {
            for (Object object : ((MainScreen) AppGame.getInstance().getScreen()).getContener().getCategories()) {
                Reloadable item = (Reloadable) object;
                if (item instanceof CategoryPanel) ((CategoryPanel) item).setLoading(true);
            }
        } else {
            return;
        }

        // Do not start another reload; save pending and exit
        if (loadThread != null) {
            // Replaces any earlier queued thread, which is never started, so only the latest
            // request runs after the current one.
            pendingThread = createReloadThread();
            return;
        }

        loadThread = createReloadThread();
        loadThread.start();
    }

    public interface FilterListener {
    }

    /**
     * Represents a single filter option with a label and an enabled state.
     */
    public class FilterOption {
        String label;
        boolean enabled;

        public FilterOption(String label, boolean enabled) {
            this.label = label;
            this.enabled = enabled;
        }

        public String getLabel() {
            return label;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
