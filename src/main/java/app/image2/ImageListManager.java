/*
 * Keeps the in-memory list of picture entries behind the DataStore interface and stores each
 * entry's progress as one delimited string in Preferences. initialize builds the list from the
 * local picture store, the lifecycle's map list and the special image repository, or on later runs
 * only merges newly read images. setFlags adds entries found in the friends' picture map, at most
 * once a minute unless forced. Each addition is pushed to registered UpdateTask listeners, so a
 * listener must be added before initialize to receive the first full list.
 */
package app.image2;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.DescriptorTag;
import app.cloud.UpdateTask;
import app.zenvadex.SaveDataItem;
import app.events.TitleHolder;
import app.filter.FilterCompiler;
import app.filter.FilterGroup;
import app.image.SpecialImageRepository;
import app.picture.PictureEntry;
import app.picture.PictureProgress;
import app.sdk.DataStore;
import preferences.SettingsLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Predicate;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.PictureStore;
import com.galratec.sandbox.Utils.TimeTracker;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageListManager implements DataStore {

   /**
    * Combined entry list; null until the first initialize, and swapped or structurally changed
    * under lock.
    */
   protected ArrayList images = null;
   protected final Object lock = new Object();
   /**
    * These flags let only one initialize and one setFlags run at a time; a call that finds one
    * running returns without doing anything.
    */
   private final AtomicBoolean initializing = new AtomicBoolean(false);
   private final AtomicBoolean updating = new AtomicBoolean(false);

   protected final Preferences preferences;
   protected PictureStore localStore;
   protected final SpecialImageRepository cloudStore;

   protected ArrayList<UpdateTask> listeners = new ArrayList<>();
   /**
    * Reused one-item list for listener notifications; it is cleared on each addition, so a
    * listener that keeps it sees only the latest entry.
    */
   protected ArrayList changed = new ArrayList();
   /**
    * Time of the last setFlags run; starting at 0 makes the first check due at once.
    */
   private long lastUpdateTime = 0; // only check once a minute or so...

   private ScheduledExecutorService scheduler = null;
   /**
    * Stays true until loadImages returns stored items; while true, initialize rebuilds the whole
    * list instead of merging new images.
    */
   private boolean localOnly = true;

   public ImageListManager(Preferences preferences) {
      this.preferences = preferences;
      this.localStore = new PictureStore(preferences);
      this.cloudStore = new SpecialImageRepository(preferences);
   }

   /**
    * Only type 4 entries count: the id is split on underscores and its third part parsed as a
    * number, e.g. a_b_42 gives 42, which raises the stored draw id if larger; an id with fewer
    * parts or a non-numeric third part throws.
    */
   private void updateLatestId(PictureEntry model) {
      if (4 == model.getType()) {
         String[] splitId = model.getId().split("_");
         int imageId = Integer.valueOf(splitId[2]);
         if (imageId > AppState.getDrawId()) {
            AppState.setDrawId(imageId);
         }
      }
   }

   /**
    * Start images go in at positions 50, 60, 70 and so on, clamped to size minus one, so once the
    * list is too short they land just before its last element; e.g. with 55 items and three start
    * images they go to 50, 55 and 56.
    */
   private void insertSpacedItems(ArrayList list) {
      ArrayList spacedItems = localStore.getStartImages();
      int index = 50;
      for (int i = 0; i < spacedItems.size(); i++) {
         int position = Math.min(index, list.size() - 1);
         list.add(position, spacedItems.get(i));
         index += 10;
      }
   }

   private boolean isUpdateDue() {
      return this.lastUpdateTime + 1000 * 60 < TimeUtils.millis(); // only every minute
   }

   /**
    * Created once and reused for the delayed setFlags runs scheduled by loadImageList.
    */
   private ScheduledExecutorService getScheduler() {
      if (scheduler == null) {
         scheduler = Executors.newSingleThreadScheduledExecutor();
      }
      return scheduler;
   }

   /**
    * Without a lifecycle object no map list entries are added.
    */
   private ArrayList getCloudImages() {
      if (AppGame.getInstance().getLifecycle() == null) {
         return new ArrayList();
      }
      return AppGame.getInstance().getLifecycle().getMapList();
   }

   /**
    * Full rebuild: entries from all sources come first, sorted newest first by createdAt, then the
    * stored list with start images mixed in, appended unsorted.
    */
   private void loadImageList() {
      TimeTracker.begin("FileDescriptorManager", "InitializeLoadImages");

      ArrayList<PictureEntry> items = new ArrayList<>();
      items.addAll(localStore.getUserImages());
      items.addAll(localStore.getDrawingImages());
      items.addAll(localStore.getPreferenceImages());
      items.addAll(getCloudImages());
      items.addAll(cloudStore.scanSpecialImages());

      Collections.sort(items, (a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt()));

      // An empty stored list falls back to the picture list file and leaves localOnly true, so the
      // next initialize rebuilds again.
      ArrayList list = localStore.loadImages();
      if (list.size() == 0) {
         Gdx.app.log(DescriptorTag.descriptor, "Load from local file");
         list = localStore.readPicturesList();
      } else {
         localOnly = false;
      }

      insertSpacedItems(list);
      items.addAll(list);

      // The list is built separately and swapped in with one assignment under lock.
      synchronized (lock) {
         images = items;
      }
      TimeTracker.end("FileDescriptorManager", "InitializeLoadImages");

      // Neither call forces setFlags, so the run scheduled 10 seconds later only does work if a
      // minute has passed since the last run by then.
      setFlags(false, true);

      // schedule extra delayed flagging
      ImageListManager manager = this;
      getScheduler().schedule(() -> {
         manager.setFlags(false, true);
      }, 10, TimeUnit.SECONDS);

      String msg;
      // Listeners get a copy of the whole new list.
      for (UpdateTask listener : listeners) {
         listener.update(listKeys());
      }

      msg = String.format("Image list was created (%d)", images.size());
      Gdx.app.debug(DescriptorTag.descriptor, msg);
      AppServices.Logger2.log(msg);
      EventBus.post(new TitleHolder("Initialize"));
   }

   /**
    * Incremental update: the leading run of owned entries loses its owned mark and moves to the
    * end, then new images go to the front; e.g. [A owned, B owned, C] with new [N] becomes [N, C,
    * A, B]. The scan stops at the first entry that is not owned.
    */
   private void addNewImages() {
      ArrayList list = localStore.readNewImages();
      if (list.size() == 0) {
         AppServices.Logger2.log("No new images");
         return;
      }
      synchronized (lock) {
         ArrayList owned = new ArrayList<>();
         for (PictureEntry model : (ArrayList<PictureEntry>) images) {
            if (model.isOwned()) {
               model.setOwned(false);
               owned.add(model);
            } else {
               break;
            }
         }
         images.removeAll(owned);
         images.addAll(owned);
         images.addAll(0, list);
      }
      setFlags(false, true);

      // Listeners receive only the newly added images here.
      for (UpdateTask listener : listeners) {
         listener.update(list);
      }

      String msg = String.format("Image list add only new (%d)", list.size());
      Gdx.app.debug(DescriptorTag.descriptor, msg);
      AppServices.Logger2.log(msg);
   }

   /**
    * Applies the stored style from preferences to the model and returns the progress object the
    * model then holds.
    */
   @Override
   public PictureProgress createEntry(PictureEntry model) {
      SettingsLoader.applyStoredStyle(preferences, model);
      return model.getProgress();
   }

   /**
    * Stores one string per entry id with ten semicolon-separated fields: stage, featured,
    * complete, selected, fraction, favorite, last used, message, failed and created time. A model
    * without progress gets one through createEntry first.
    */
   protected void saveImage(PictureEntry model, boolean flush) {
      PictureProgress entry = (model.getProgress() == null) ? createEntry(model) : model.getProgress();
      String key = model.getId();
      String value = String.format("%d;%b;%b;%b;%s;%b;%d;%s;%b;%d", entry.getStage(), model.isFeatured(), entry.isComplete(), model.isSelected(), entry.getFraction(),
         model.isFavorite(), model.getLastUsed(), entry.getMessage(), entry.isFailed(), model.getCreatedAt());
      preferences.putString(key, value);

      // Without flush the value stays pending until a later flush call.
      if (flush) {
         preferences.flush();
      }
   }

   protected void saveImageWithFlush(PictureEntry model) {
      saveImage(model, true);
   }

   /**
    * Saves without flushing and leaves the in-memory list untouched.
    */
   @Override
   public void setListener(PictureEntry model) {
      saveImage(model, false);
   }

   /**
    * Goes through updateImage, so the record is flushed and merged into the list.
    */
   @Override
   public void saveEntry(PictureEntry model) {
      updateImage(model, false);
   }

   /**
    * Deletes the stored record and resets the matching entry in place; unlike remove, the entry
    * stays in the list.
    */
   @Override
   public void discard(String id) {
      preferences.remove(id);
      preferences.flush();
      if (images != null) {
         for (int i = 0; i < images.size(); i++) {
            PictureEntry item = (PictureEntry) images.get(i);
            if (item.getId().equals(id)) {
               item.reset();
               return;
            }
         }
      }
   }

   /**
    * Deletes the stored record and takes the first matching entry out of the list.
    */
   @Override
   public void remove(String id) {
      preferences.remove(id);
      preferences.flush();
      if (images != null) {
         for (int i = 0; i < images.size(); i++) {
            PictureEntry item = (PictureEntry) images.get(i);
            if (item.getId().equals(id)) {
               synchronized (lock) {
                  images.remove(i);
                  return;
               }
            }
         }
      }
   }

   @Override
   public void flush() {
      preferences.flush();
   }

   /**
    * Returns a copy of the entry list itself, so changes to the result do not touch the manager's
    * list; empty before loading.
    */
   @Override
   public ArrayList listKeys() {
      if (images != null) {
         return new ArrayList(images);
      }
      return new ArrayList();
   }

   /**
    * Returns the first entry with that id, or null when none matches or nothing is loaded yet.
    */
   @Override
   public PictureEntry getEntry(String id) {
      if (images != null) {
         synchronized (lock) {
            // linear search for the entry with the given id
            for (int idx = 0; idx < images.size(); idx++) {
               PictureEntry item = (PictureEntry) images.get(idx);
               if (item.getId().equals(id)) {
                  return (PictureEntry) images.get(idx);
               }
            }
         }
      }
      return null;
   }

   /**
    * Saves without flushing, then puts the entry first and notifies listeners; before the list is
    * loaded only the record is saved.
    */
   protected void addImage(PictureEntry model) {
      saveImage(model, false);
      if (images != null) {
         synchronized (lock) {
            images.add(0, model);
         }
         changed.clear();
         changed.add(model);
         for (UpdateTask listener : listeners) {
            listener.update(changed);
         }
      }
   }

   /**
    * The record is always saved and flushed; silent skips the in-memory update. An existing entry
    * takes the new values through copyFrom without notifying listeners, while an unknown id is put
    * first and announced.
    */
   public void updateImage(PictureEntry model, boolean silent) {
      saveImageWithFlush(model);
      if (!silent && images != null) {
         PictureEntry image = getEntry(model.getId());
         if (image != null) {
            image.copyFrom(model);
         } else {
            synchronized (lock) {
               images.add(0, model);
            }
            changed.clear();
            changed.add(model);
            for (UpdateTask listener : listeners) {
               listener.update(changed);
            }
         }
      }
   }

   public void addListener(UpdateTask listener) {
      listeners.add(listener);
   }

   /**
    * No limit, so an empty filter returns the live list itself.
    */
   @Override
   public ArrayList queryItems(FilterGroup filter) {
      return loadAll(filter, Integer.MAX_VALUE);
   }

   /**
    * An empty filter counts all entries without compiling a predicate.
    */
   @Override
   public int countItems(FilterGroup filter) {
      if (images == null) {
         return 0;
      }
      if (!filter.isEmpty()) {
         Predicate<PictureEntry> pred = new FilterCompiler().compileGroup(filter);
         int count = 0;
         for (int i = 0; i < images.size(); i++) {
            if (pred.evaluate((PictureEntry) images.get(i))) {
               count++;
            }
         }
         return count;
      } else {
         return images.size();
      }
   }

   /**
    * Maps each requested id to its entry; a repeated id keeps the later entry, and an unloaded
    * list gives an empty map.
    */
   @Override
   public HashMap loadMap(Set ids) {
      HashMap result = new HashMap();
      if (images != null) {
         synchronized (lock) {
            for (int i = 0; i < images.size(); i++) {
               String id = ((PictureEntry) images.get(i)).getId();
               if (ids.contains(id)) {
                  result.put(id, images.get(i));
               }
            }
         }
         return result;
      }
      return result;
   }

   @Override
   public SpecialImageRepository getStats() {
      return cloudStore;
   }

   /**
    * Random sample of up to maxItems matches; the copy matters because an empty filter makes
    * queryItems return the live list, which shuffling would reorder.
    */
   @Override
   public ArrayList loadPage(FilterGroup filter, int maxItems) {
      ArrayList selected = new ArrayList(queryItems(filter));
      Collections.shuffle(selected);
      return (selected.size() <= maxItems) ? selected : new ArrayList(selected.subList(0, maxItems));
   }

   @Override
   public PictureStore getRepository() {
      return localStore;
   }

   /**
    * Adds entries for ids in the friends' picture map that the list lacks. It runs only when
    * forced or a minute has passed, and only if no other run is active; the time is recorded
    * first.
    */
   @Override
   public void setFlags(boolean force, boolean notify) {
      if ((force || isUpdateDue()) && updating.compareAndSet(false, true)) {
         try {
         lastUpdateTime = TimeUtils.millis();
         boolean updated = false;
         HashMap map = AppServices.Storage.getFriends().getPictureMap();
         // This local images is the id-to-entry map of already known ids, shadowing the field.
         HashMap images = loadMap(map.keySet());
         for (Map.Entry<String, SaveDataItem> pair : ((Set<Map.Entry<String, SaveDataItem>>) map.entrySet())) {
            // State 3 records are skipped, and only types 2, 3, 4 and 5 become entries.
            if (pair.getValue().getState() == 3L) {
               continue;
            }
            if ((pair.getValue().getType() == 2) || (pair.getValue().getType() == 4) || (pair.getValue().getType() == 3) || (pair.getValue().getType() == 5)) {

               if (images.get(pair.getKey()) == null) {
                  updated = true;
                  Gdx.app.debug("GooglePlayGames", "Add new data " + pair.getKey() + " " + pair.getValue().toString());
                  PictureEntry model = new PictureEntry(pair.getKey());
                  model.setSelected(pair.getValue().isDone());
                  model.setType(pair.getValue().getType());
                  model.setFeatured(pair.getValue().isUploaded());
                  model.setCreatedAt(pair.getValue().getLastModified());

                  // Type 5 ids are resolved through the special image repository by their parsed
                  // index; other types through the PictureStore key helpers.
                  if (model.getType() == 5) {
                     long cloudId = SpecialImageRepository.parseImageIndex(pair.getKey());
                     model.setDescription(SpecialImageRepository.specialFilePath(cloudId));
                     model.setName(SpecialImageRepository.specialKey(cloudId));
                  } else {
                     model.setDescription(PictureStore.decodeImageKey(pair.getKey()));
                     model.setName(PictureStore.imageBaseName(pair.getKey()));
                  }

                  // Any state other than 2 marks the new entry highlighted.
                  if (pair.getValue().getState() != 2L) {
                     model.withHighlighted(true);
                  }

                  // addImage saves without flushing, so these records reach storage only through
                  // the flush below when notify is set, or a later flush.
                  addImage(model);
                  updateLatestId(model);
               }
            }
         }
         if (updated && notify) {
            preferences.flush();
            EventBus.post(new TitleHolder("CheckInCloud"));
         }
         } finally {
            updating.set(false);
         }
      }
   }

   /**
    * With an empty filter the live internal list is returned, so callers must not change it;
    * otherwise matches are copied in list order, stopping once maxItems are found.
    */
   @Override
   public ArrayList loadAll(FilterGroup filter, int maxItems) {
      if (images != null) {
         if (!filter.isEmpty()) {
            ArrayList filtered = new ArrayList();
            Predicate<PictureEntry> pred = new FilterCompiler().compileGroup(filter);
            for (int i = 0; i < images.size(); i++) {
               if (pred.evaluate((PictureEntry) images.get(i))) {
                  filtered.add((PictureEntry) images.get(i));
                  if (filtered.size() >= maxItems) {
                     return filtered;
                  }
               }
            }
            return filtered;
         } else {
            return images;
         }
      } else {
         return new ArrayList();
      }
   }

   /**
    * Only one run at a time; a concurrent call returns at once without waiting. Errors are logged
    * rather than thrown, and the flag is always cleared.
    */
   @Override
   public void initialize() {
      if (initializing.compareAndSet(false, true)) {
         try {
            // A full rebuild happens while only local data was found or the list is empty;
            // otherwise only new images are merged.
            if (localOnly || images == null || images.size() == 0) {
               loadImageList();
            } else {
               addNewImages();
            }

            String msg = String.format("Image list was updated (%d)", images.size());
            Gdx.app.debug(DescriptorTag.descriptor, msg);
            AppServices.Logger2.log(msg);
            EventBus.post(new TitleHolder("Initialize"));
         } catch (Exception e) {
            AppServices.Logger2.logException(e);
            Gdx.app.error(DescriptorTag.descriptor, TextScaleUtils.stackTraceToString(e));
         } finally {
            initializing.set(false);
         }
      }
   }
}
