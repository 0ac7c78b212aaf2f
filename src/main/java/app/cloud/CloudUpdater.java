/*
 * Reconciles a list of picture entries with the cloud state held in AppServices.Storage, which
 * covers cloud store keys and purchases, the friends map of SaveDataItem records and the profile's
 * TimedMark data. For each entry it adjusts the selected, featured, locked, favorite and createdAt
 * values and saves every changed entry through the service config. After the loop it writes the
 * queued save items, featured names, type-3 names and type-5 indices back to storage, then flushes
 * the config once if anything changed. An AtomicBoolean keeps passes from overlapping. Records in
 * states 3 and 2 are handled by syncDescriptor and clearDescriptor.
 */
package app.cloud;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.Utils.TimedMark;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.Descriptors.DescriptorFactory;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.zenvadex.SaveDataItem;
import app.image.SpecialImageRepository;
import app.picture.PictureEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudUpdater implements UpdateTask {

    protected DescriptorFactory descriptors = new DescriptorFactory();
    /**
     * Guard for one pass at a time, set by compareAndSet on entry and cleared after the try/catch.
     */
    protected AtomicBoolean running = new AtomicBoolean();

    @Override
    public boolean update(ArrayList list) {
        boolean updated = false;
        // Only the caller that flips false to true runs the pass, so a concurrent call logs a skip
        // and returns false.
        if(running.compareAndSet(false, true)) {
            try {
                int n = 0;
                // Without Storage nothing is processed and updated stays false, so no flush
                // happens.
                if (AppServices.Storage != null) {
                    ArrayList<String> featuredTypeThree = new ArrayList<>();
                    HashSet<Integer> featuredSpecial = new HashSet<>();
                    ArrayList<String> purchased = AppServices.Storage.getCloudStore().getPurchases();
                    ArrayList<String> cloudImages = AppServices.Storage.getCloudStore().getKeys();
                    HashMap<String, SaveDataItem> cloudSaved = AppServices.Storage.getFriends().getPictureMap();
                    // New records are gathered here and stored with one putAll after the loop, so
                    // the cloudSaved checks below do not see them during this pass.
                    HashMap<String, SaveDataItem> pendingSaveItems = new HashMap<>();
                    HashMap<String, TimedMark> favorites = AppServices.Storage.getProfile().getData();
                    HashSet<String> featured = new HashSet<>();
                    for (int j = 0; j < list.size(); j++) {
                        boolean needUpdate = false;
                        PictureEntry entry = (PictureEntry) list.get(j);
                        // Entry known to the cloud store by name but with no save record, and not
                        // type 4. For example, id "a" is absent from cloudSaved and name "n" is in
                        // cloudImages, so the entry becomes selected and featured and a record is
                        // queued.
                        if (!cloudSaved.containsKey(entry.getId()) && (entry.getType() != 4 && cloudImages.contains(entry.getName()))) {
                            if (!entry.isFeatured()) {
                                entry.setSelected(true);
                                entry.setFeatured(true);
                                needUpdate = true;
                            }
                            // Type 2 entries still get their flags set, but they queue no record
                            // and their names are not added to the featured names.
                            if (entry.getType() != 2) {
                                SaveDataItem save = new SaveDataItem(entry);
                                pendingSaveItems.put(entry.getId(), save);
                                featured.add(entry.getName());
                            }
                        }
                        // needUpdate is still false here, because the first branch runs only when
                        // no record exists.
                        if (cloudSaved.containsKey(entry.getId())) {
                            SaveDataItem item = cloudSaved.get(entry.getId());
                            if (item.getState() == 0 || item.getState() == 1) {
                                // State 0: an entry that is unselected or featured takes its
                                // selected flag from item.isDone() and loses featured.
                                if ((!entry.isSelected() || entry.isFeatured()) && item.getState() == 0) {
                                    entry.setSelected(item.isDone());
                                    entry.setFeatured(false);
                                    needUpdate = true;
                                }
                                // State 1: featured and selected are forced on, and createdAt
                                // adopts the record time.
                                if (!entry.isFeatured() && item.getState() == 1) {
                                    entry.setFeatured(true);
                                    entry.setSelected(true);
                                    entry.setCreatedAt(item.getLastModified());
                                    needUpdate = true;
                                }
                                // In both states a newer record advances createdAt and highlights
                                // the entry. For example, createdAt 100 and lastModified 200 give
                                // createdAt 200. After the state-1 branch the two values are
                                // equal, so this check is false.
                                if (entry.getCreatedAt() < item.getLastModified()) {
                                    entry.setCreatedAt(item.getLastModified());
                                    entry.withHighlighted(true);
                                    needUpdate = true;
                                }
                            } else if (item.getState() == 3) {
                                needUpdate = syncDescriptor(entry, item);
                            } else {
                                if (item.getState() == 2) {
                                    needUpdate = clearDescriptor(entry, item);
                                }
                            }
                            // Any change driven by a save record clears owned.
                            if (needUpdate) {
                                entry.setOwned(false);
                            }
                        }
                        // A hidden entry that is not locked becomes locked once its name is
                        // purchased or it has a save record. Records queued in this pass do not
                        // count.
                        if (entry.isHidden() && !entry.isLocked() && (purchased.contains(entry.getName()) || cloudSaved.containsKey(entry.getId()))) {
                            entry.setLocked(true);
                        }
                        // Type 3 and type 5 entries are collected whatever their cloud state. The
                        // HashSet removes duplicate indices.
                        if (entry.getType() == 3) {
                            featuredTypeThree.add(entry.getName());
                        }
                        if (entry.getType() == 5) {
                            featuredSpecial.add(SpecialImageRepository.parseImageIndex(entry.getId()));
                        }
                        // A favorite change sets updated, which forces the flush, but not
                        // needUpdate, so the entry is not saved by saveEntry and is not counted in
                        // n.
                        if (favorites.containsKey(entry.getId())) {
                            TimedMark timed = favorites.get(entry.getId());
                            if (entry.isFavorite() != timed.isFlag()) {
                                entry.setFavorite(timed.isFlag());
                                updated = true;
                            }
                        }
                        // Each entry changed by cloud state is saved on its own, and n counts
                        // these saves for the log line.
                        if (needUpdate) {
                            updated = true;
                            AppGame.getInstance().getServiceConfig().saveEntry(entry);
                            n = n + 1;
                            updated = true;
                        }
                    }
                    // The write-back happens once, after every entry has been examined.
                    AppServices.Storage.getFriends().putAll(pendingSaveItems);
                    AppServices.Storage.getCloudStore().setKeys(featured);
                    AppServices.Storage.getCloudStore().setItems(featuredTypeThree);
                    AppServices.Storage.getCloudStore().getWallet().addAll(featuredSpecial);
                }
                // A single flush per pass covers all the saveEntry calls.
                if (updated) {
                    Gdx.app.log("#CLOUD", "Updated " + n);
                    AppGame.getInstance().getServiceConfig().flush();
                }
            } catch (Exception e) {
                AppServices.Logger2.report(e);
                Gdx.app.log("#CLOUD", e.getMessage());
            }
            // The guard is cleared after the catch, so a caught failure does not block later
            // passes.
            running.set(false);
        } else {
            Gdx.app.log("#CLOUD", "CloudUpdate skipped");
        }
        return updated;
    }

    /**
     * Acts only when the record is newer than the entry and a service config exists, and then
     * returns true even if no descriptor is built. The descriptor's stored data is deleted, its
     * state reset, it is marked published and its preferences saved. createdAt then takes the
     * record time, so with createdAt 100 and lastModified 300 the first call returns true and a
     * second call returns false.
     */
    public boolean syncDescriptor(PictureEntry entry, SaveDataItem save) {
        boolean updated = false;
        if (entry.getCreatedAt() < save.getLastModified() && AppGame.getInstance().getServiceConfig() != null)
        {
            ADescriptor descriptor = DescriptorFactory.createDescriptor(AppGame.getInstance().getServiceConfig(), entry, false);
            updated = true;
            if (descriptor != null)
            {
                // A persisted descriptor only has its image deleted; an unpersisted one goes
                // through removeAndDelete.
                if (descriptor.isPersisted())
                {
                    descriptor.deleteImage();
                }
                else
                {
                    descriptor.removeAndDelete();
                }
                descriptor.clear();
                descriptor.resetState();
                descriptor.setPublished(true);
                entry.setCreatedAt(save.getLastModified());
                descriptor.savePreferences();
            }
            // createdAt advances even when no descriptor was built, which stops the same record
            // from triggering again.
            entry.setCreatedAt(save.getLastModified());
        }
        return updated;
    }

    /**
     * Requires a newer record, an entry that is selected or featured, and a service config. It
     * removes the descriptor, saves its preferences, advances createdAt and clears the highlight.
     * The selected and featured flags themselves are left as they are.
     */
    public boolean clearDescriptor(PictureEntry entry, SaveDataItem save)
    {
        if (entry.getCreatedAt() < save.getLastModified() && (entry.isSelected() || entry.isFeatured()) && AppGame.getInstance().getServiceConfig() != null)
        {
            ADescriptor descriptor = DescriptorFactory.createDescriptor(AppGame.getInstance().getServiceConfig(), entry, false);
            if (descriptor != null)
            {
                descriptor.removeAndDelete();
                descriptor.savePreferences();
            }
            entry.setCreatedAt(save.getLastModified());
            entry.withHighlighted(false);
            return true;
        }
        return false;
    }
}
