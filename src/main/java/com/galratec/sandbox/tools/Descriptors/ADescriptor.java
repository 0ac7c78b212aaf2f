/*
 * Abstract base for a picture being colored. It holds the color layers and their sums, a history
 * of tile snapshots and a PictureEntry record kept in the DataStore, while subclasses supply
 * pixels, progress and color lookup. Tile changes flow through addTile and markModified, which set
 * the dirty flag and may queue a gif frame on a single-thread executor created on first use.
 * update and updateWithoutGif run one guarded save pass: render, write the image, optionally
 * finish the gif, store the entry, then flush storage. imageState is null until initState runs
 * (loadPreferences calls it), so it must run before any method that reads the entry.
 */
package com.galratec.sandbox.tools.Descriptors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.ColorEntry;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.Utils.ThumbnailExporter;
import com.galratec.sandbox.Utils.ImageFileStore;
import com.galratec.sandbox.Utils.TimeTracker;
import com.galratec.sandbox.Utils.TimedMark;
import com.galratec.sandbox.actors.Tile;
import com.galratec.sandbox.tools.Descriptors.Utils.PrepareContext;
import com.galratec.sandbox.tools.TileSnapshot;
import com.galratec.sandbox.tools.TileGrid;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.picture.PictureEntry;
import app.picture.PictureProgress;

import app.sdk.DataStore;
import app.sdk.Task2;

public abstract class ADescriptor implements Disposable {
   /**
    * One ColorState per palette color; addColor appends to this and to colorSums together, so
    * updateFrames can read both by the same index.
    */
   public final Array<ColorState> layers = new Array<>();
   public final Array<ColorEntry> colorCounts = new Array<>();
   private static final String TAG = ADescriptor.class.getSimpleName();
   protected TileGrid settings;
   protected String descriptorName;
   protected ADescriptor.IMAGE_TYPE imageType;
   protected int frameDelay;
   protected boolean ready;
   protected boolean animating;
   protected boolean frameReady;
   protected boolean dirty;
   protected boolean useGif;
   protected boolean paused;
   protected boolean gifBusy;
   protected int changeCount;
   protected float progress;
   /**
    * Receives a snapshot per placed tile from addTile and the shared currentFrame from
    * addHistoryFrame.
    */
   protected Array<TileSnapshot> history;
   protected int version;
   protected boolean hidden;
   /**
    * Gates the save pass: compareAndSet lets one caller in, and the flag is set back to false only
    * at the end of update or updateWithoutGif.
    */
   AtomicBoolean saving;
   protected PictureEntry imageState;
   protected TileSnapshot currentFrame;
   /**
    * Created lazily by runAsync and shut down in dispose; with one thread, queued gif tasks run
    * one after another in submission order.
    */
   protected ExecutorService executor;
   protected boolean busy;
   Task2 listener;
   protected DataStore store;
   protected IntArray colorSums;
   public final ImageFileStore files;
   
   public ADescriptor(DataStore store) {
      this.imageType = ADescriptor.IMAGE_TYPE.NORMAL;
      this.frameDelay = 1;
      this.ready = false;
      this.animating = false;
      this.frameReady = false;
      this.dirty = false;
      this.useGif = false;
      this.paused = false;
      this.changeCount = 0;
      this.progress = 0.0F;
      this.history = new Array();
      this.version = 3;
      this.saving = new AtomicBoolean(false);
      this.store = store;
      this.files = new ImageFileStore(this);
      this.currentFrame = new TileSnapshot();
      this.currentFrame.state = -1;
      this.colorSums = new IntArray();
   }
   
   private void releaseResources() {
      AppServices.storage.getFriends().flush();
   }

   // Keeps only the newest keepCount gif files in the user directory.
   private void deleteOldGifs(int keepCount) {
      FileHandle[] gifs = this.files.getUserDirectory().list((file) -> {
         return file.getName().endsWith(".gif");
      });
      
      // With gifs.length at or below keepCount nothing is deleted.
      if (gifs.length > keepCount) {
         int excess = gifs.length - keepCount;
         // Files are sorted ascending by lastModified(), so the first excess entries are the ones passed to
         // delete(). For example, keepCount 4 with 7 gifs removes 3.
         Arrays.sort(gifs, (first, second) -> {
            return Long.compare(first.lastModified(), second.lastModified());
         });
         
         for(int i = 0; i < excess; ++i) {
            FileHandle gif = gifs[i];
            gif.delete();
         }

      }
   }

   /**
    * Recomputes shade, outline and highlight on every layer; called after a color is added and at
    * the start of updateFrames.
    */
   private void updateLayers() {
      for(int i = 0; i < this.layers.size; ++i) {
         ((ColorState)this.layers.get(i)).updateShade();
         ((ColorState)this.layers.get(i)).updateOutline();
         ((ColorState)this.layers.get(i)).updateHighlight();
      }

   }

   public boolean isBusy() {
      return this.busy;
   }

   public boolean isPaused() {
      return this.paused;
   }
   
   public boolean isPreviewCached() {
      return this.imageState.isHidden();
   }

   public boolean isSaving() {
      return this.saving.get();
   }

   public abstract void setSize(int width, int height);

   public void resetState() {
      this.imageState.setFeatured(false);
      this.paused = false;
      this.frameReady = false;
      this.imageState.setSelected(false);
      this.progress = 0.0F;
      this.imageState.setFavorite(false);
   }

   /**
    * Uses the entry stored under the image key; when the store has none, a new entry is filled
    * from the display name, image type and descriptor name, and it is only written later by
    * savePreferences.
    */
   protected void initState() {
      this.imageState = this.store.getEntry(this.getImageKey());
      if (this.imageState == null) {
         this.imageState = new PictureEntry(this.getImageKey());
         this.imageState.setDescription(this.getDisplayName());
         this.imageState.setImageType(this.imageType);
         this.imageState.setName(this.getDescriptorName());
      }

   }

   public void updateFrames() {
      this.updateLayers();

      for(int i = 0; i < this.layers.size; ++i) {
         // colorSums must hold at least as many values as there are layers, or this lookup fails.
         Gdx.app.debug(TAG, String.format("%s (%s): %d", this.layers.get(i).toString(), Tile.labelFor((short) i), colorSums.get(i)));
      }
      Gdx.app.debug(TAG, "Color sum " + this.layers.size + " progress: " + this.getProgress());
      // A gif pass starts only when all of these hold: a listener is set, gifs are allowed, the
      // thumb file does not exist, and progress is below 0.9. At 0.9 or above nothing is queued.
      if (this.listener != null && AppServices.features.isGifAllowed() && !this.files.getThumbFile().exists() && this.getProgress() < 0.9F) {
         Gdx.app.debug(TAG, "Start gif");
         this.runAsync(() -> {
            try {
               // Keeps the newest getMaxGifFrames() - 1 gifs, so a maximum of 5 leaves 4; a
               // failure here is logged and the listener still executes.
               ADescriptor.this.deleteOldGifs(AppServices.features.getMaxGifFrames() - 1);
            } catch (Exception e) {
               AppServices.logger.logError(e);
            }

            ADescriptor.this.listener.execute();
         });
      }
   }

   public boolean isGifEnabled() {
      return this.useGif;
   }

   /**
    * Reads a ';'-separated string stored in preferences under the image key; with no stored string
    * the fields keep their current values.
    */
   public void loadPreferences() {
      this.initState();
      String saved = AppGame.getInstance().getPrefs().getString(this.getImageKey(), "");
      if (!saved.isEmpty()) {
         // ';'-separated values; index 7 holds comma-separated key=value pairs
         String[] parts = saved.split(";");
         // Fields 0, 1, 2, 4, 7 and 8 are read and the others skipped; for "3;true;false;x;0.5"
         // version is 3, paused true, frameReady false and progress 0.5. A non-numeric value
         // throws out of this method.
         this.version = parts.length > 0 ? Integer.valueOf(parts[0]) : 3;
         this.frameReady = parts.length > 2 ? Boolean.valueOf(parts[2]) : false;
         this.progress = parts.length > 4 ? Float.valueOf(parts[4]) : 0.0F;
         this.paused = parts.length > 1 ? Boolean.valueOf(parts[1]) : false;
         this.colorCounts.clear();
         if (parts.length > 7 && !parts[7].isEmpty()) {
            for(String pair : parts[7].split(",")) {
               // Each pair must contain '=', as in "4=12", which gives key 4 and count 12.
               int key = Integer.valueOf(pair.split("=")[0]);
               int count = Integer.valueOf(pair.split("=")[1]);
               this.colorCounts.add(new ColorEntry(key, count));
            }
         }

         this.useGif = parts.length > 8 ? Boolean.valueOf(parts[8]) : false;

      }
   }

   /**
    * Adds the currentFrame object itself, so every call appends the same reference.
    */
   protected void addHistoryFrame() {
      Gdx.app.log(TAG, "Add next frame to history");
      this.history.add(this.currentFrame);
   }

   /**
    * The body runs on the render thread through postRunnable; ready turns true only after onReady
    * returns, so update and updateWithoutGif do nothing until then.
    */
   public void runAfterPrepare(Runnable onReady, Runnable onError, PrepareContext context) {
      Gdx.app.postRunnable(() -> {
         this.imageState.withHighlighted(false);
         onReady.run();
         this.ready = true;
      });
   }

   public abstract void setAnimated(boolean animated);

   public void restart() {
      this.animating = false;
      this.updateFrames();
   }

   public boolean removeAndDelete() {
      return this.removeImage(false);
   }

   public void addColor(Color color) {
      this.layers.add(new ColorState(color));
      this.colorSums.add(0);
      this.updateLayers();
   }
   
   /**
    * Deletes the image, thumb and existing files when present, then removes the entry from the
    * store if it is persisted or discards it otherwise. Any exception is logged and returned as
    * false; files deleted before the failure stay deleted.
    */
   protected boolean removeImage(boolean full) {
      try {
         Gdx.app.log(TAG, "Remove image " + this.getImageKey());
         this.imageState.withHighlighted(false);
         this.imageState.setCreatedAt(TimeUtils.millis());
         this.colorCounts.clear();
         FileHandle file = this.files.getImageFile();
         if (file != null && file.exists()) {
            file.delete();
         }

         FileHandle tmb = this.files.getThumbFile();
         if (tmb != null && tmb.exists()) {
            tmb.delete();
         }

         FileHandle tmb2 = this.files.getExistingFile();
         if (tmb2 != null && tmb2.exists()) {
            tmb2.delete();
         }

         if (this.isPersisted()) {
            this.store.remove(this.getImageKey());
         } else {
            this.store.discard(this.getImageKey());
         }

         return true;
      } catch (Exception e) {
         Gdx.app.log(TAG, TextScaleUtils.stackTraceToString(e));
         AppServices.logger.logError(e);
         return false;
      }
   }

   public abstract int getColorAt(int index);

   public abstract int indexOfColor(Color color);

   /**
    * Records the tile in history before markModified, which may queue a gif frame.
    */
   public void addTile(Tile tile) {
      TileSnapshot snapshot = new TileSnapshot(tile);
      this.history.add(snapshot);
      this.markModified();
   }

   public abstract float getProgress();

   protected void runAsync(Runnable task) {
      if (this.executor == null) {
         this.executor = Executors.newSingleThreadExecutor();
      }

      this.executor.execute(task);
   }
   
   /**
    * The history frame is taken before dirty is cleared; saveImage follows renderFrame and reads
    * dirty through needsSave, so dirty is reset only after all saving steps.
    */
   public void update() {
      if (this.isReady() && this.saving.compareAndSet(false, true)) {
         if (this.dirty) {
            this.addHistoryFrame();
         }

         this.renderFrame();
         this.saveImage();
         this.finishGif();
         this.savePreferences();
         this.releaseResources();
         this.dirty = false;
         this.saving.set(false);
      }
   }
   
   public boolean isPersisted() {
      return this.imageState.isCustom();
   }

   /**
    * Same pass as update but adds no history frame and skips finishGif.
    */
   public void updateWithoutGif() {
      if (this.isReady() && this.saving.compareAndSet(false, true)) {
         this.renderFrame();
         this.saveImage();
         this.savePreferences();
         this.releaseResources();
         this.dirty = false;
         this.saving.set(false);
      }
   }

   protected abstract void renderFrame();

   /**
    * True while changes are unsaved or when the cache file is missing, so the first pass always
    * writes an image.
    */
   protected boolean needsSave() {
      return this.dirty || !this.files.getCacheFile().exists();
   }

   /**
    * frameReady is false while the listener works and true afterwards. With a thumb file, a dirty
    * descriptor first executes the listener and then finish is called; without one neither runs.
    */
   public void finishGif() {
      if (this.listener != null) {
         this.frameReady = false;
         if (this.dirty && this.files.getThumbFile().exists()) {
            this.listener.execute();
         }

         if (this.files.getThumbFile().exists()) {
            this.listener.finish();
         }

         this.frameReady = true;
      }
   }

   public void saveImage() {
      if (this.needsSave()) {
         String tag = TAG;
         TimeTracker.begin(tag, "saveImage");
         // Without gif the pixmap is built and saved on this thread and its pixel count, e.g. 64 x
         // 48 = 3072, stored as the file size; with gif the thumbnail export is only posted to the
         // render thread, so the timing covers the posting alone.
         if (!this.useGif) {
            Pixmap pixmap = this.createPixmap(true);
            this.setFileSize((long)pixmap.getWidth() * (long)pixmap.getHeight());
            this.files.saveImage(pixmap);
            pixmap.dispose();
         } else {
            Gdx.app.postRunnable(() -> {
               try {
                  new ThumbnailExporter().setDescriptor(this).exportThumbnail().dispose();
               } catch (Exception e) {
                  e.printStackTrace();
                  AppServices.logger.logError(e);
               }
            });
         }
         TimeTracker.end(tag, "saveImage");
      } else {
         Gdx.app.debug(TAG, "Creating image has been omitted because nothing has changed");
      }

   }

   public void savePreferences() {
      String tag = TAG;
      TimeTracker.begin(tag, "savePreferences");
      String changes = "";
      if (!this.imageState.getId().equals(this.getImageKey())) {
         this.imageState.setId(this.getImageKey());
      }

      // Changes from layers are joined by commas, so "a" and "b" give "a,b"; layers returning null
      // add nothing.
      if (this.imageState.isSelected()) {
         for(int i = 0; i < this.layers.size; ++i) {
            String change = ((ColorState)this.layers.get(i)).describeChange();
            if (change != null) {
               if (!changes.contentEquals("")) {
                  changes = changes + ",";
               }

               changes = changes + change;
            }
         }

         // In restricted mode the cloud key is removed once and the entry locked, so later saves
         // skip this.
         if (AppState.isRestricted() && !this.imageState.isLocked()) {
            AppServices.storage.getCloudStore().removeKey(this.imageState.getId());
            this.imageState.setLocked(true);
         }
      }

      if (this.imageState.getProgress() == null) {
         this.imageState.setProgress(new PictureProgress());
      }

      this.imageState.getProgress().setStage(this.version);
      this.imageState.getProgress().setSpeed(this.getProgress());
      this.imageState.getProgress().setComplete(this.frameReady);
      this.imageState.getProgress().setMessage(changes);
      this.imageState.getProgress().setFailed(this.useGif);
      this.imageState.getProgress().setFraction(this.getProgress());
      // The entry is flagged featured while the descriptor is paused or busy.
      this.imageState.setFeatured(this.paused || this.busy);
      this.store.saveEntry(this.imageState);
      TimeTracker.end(tag, "savePreferences");
   }

   public void clear() {
      this.layers.clear();
      this.history.clear();
      this.animating = false;
      this.frameReady = false;
      this.dirty = false;
      this.imageState.setSelected(false);
   }

   protected abstract void onChanged();

   public ADescriptor.IMAGE_TYPE getImageType() {
      return this.imageType;
   }

   public void setPinned(boolean pinned) {
      this.imageState.setLocked(pinned);
   }

   public String getDescriptorName() {
      return this.descriptorName;
   }

   public ADescriptor withListener(Task2 listener) {
      this.listener = listener;
      return this;
   }

   public void markDirty(boolean dirty) {
      this.dirty = true;
   }

   /**
    * Stamps a TimedMark with the current highlighted flag and passes it to the profile storage
    * with the entry id.
    */
   public void setPublished(boolean favorite) {
      this.imageState.setFavorite(favorite);
      TimedMark mark = (new TimedMark()).setFlag(this.imageState.isHighlighted()).stampNow();
      AppServices.storage.getProfile().tryLoad(this.imageState.getId(), mark);
   }

   public abstract String getDisplayName();

   public abstract Pixmap createPixmap(boolean preview);

   public abstract Pixmap getFullPixmap();

   public abstract FileHandle getImageFile();

   public boolean deleteImage() {
      return this.removeImage(true);
   }

   public void setImageType(ADescriptor.IMAGE_TYPE type) {
      this.imageType = type;
      this.imageState.setImageType(type);
   }

   public void setLocked(boolean locked) {
      this.imageState.setHidden(locked);
   }

   /**
    * Same as the non-gif branch of saveImage but ignores needsSave, with separate timings for
    * building and writing the pixmap.
    */
   public void forceSaveImage() {
      String tag = TAG;
      TimeTracker.begin(tag, "forceSaveImage");
      Pixmap pixmap = this.createPixmap(true);
      this.setFileSize((long)pixmap.getWidth() * (long)pixmap.getHeight());
      TimeTracker.end(tag, "forceSaveImage");
      TimeTracker.begin(tag, "forceSaveImagePreview");
      this.files.saveImage(pixmap);
      pixmap.dispose();
      TimeTracker.end(tag, "forceSaveImagePreview");
   }

   public void setGifEnabled(boolean enabled) {
      this.useGif = enabled;
      this.dirty = true;
   }

   public abstract boolean containsColor(Color color);

   /**
    * Only a real change calls markModified, so setting the same value twice counts once.
    */
   public void setHidden(boolean hidden) {
      if (this.hidden != hidden) {
         this.hidden = hidden;
         this.markModified();
      }

   }
   
   public void setFileSize(long sz) {
      this.imageState.setLastUsed(sz);
   }

   @Override
   public void dispose() {
      if (this.listener != null) {
         this.listener.dispose();
         this.listener = null;
      }

      if (this.executor != null) {
         this.executor.shutdown();
         this.executor = null;
      }

   }

   /**
    * Synchronized so concurrent callers do not lose changeCount increments. While hidden only the
    * counter grows. Otherwise a gif frame is queued when gifs are allowed, animation is on,
    * changeCount exceeds frameDelay (2 changes with frameDelay 1), no gif is busy and the listener
    * is set, ready and has a thumb file; then the counter resets, else it keeps growing and a
    * later change retries.
    */
   protected synchronized void markModified() {
      ++this.changeCount;
      if (!this.hidden) {
         this.onChanged();
         this.dirty = true;
         this.imageState.setSelected(true);
         if (AppServices.features.isGifAllowed() && this.animating && this.changeCount > this.frameDelay && !this.gifBusy) {
            Gdx.app.debug(TAG, "Start gif create");
            if (this.listener != null && this.files.getThumbFile().exists() && this.listener.isReady()) {
               this.runAsync(() -> {
                  this.listener.execute();
                  this.frameReady = false;
               });
               this.addHistoryFrame();
               this.changeCount = 0;
            } else {
               Gdx.app.debug(TAG, "Wait for gif to save.");
            }
         }
      }
   }

   @Override
   public boolean equals(Object other) {
      return this.imageType == ((ADescriptor)other).getImageType() && this.getDescriptorName().equals(((ADescriptor)other).getDescriptorName());
   }

   public Pixmap getPixmap() {
      return this.createPixmap(true);
   }

   public int getVersion() {
      return this.version;
   }

   public PictureEntry getState() {
      return this.imageState;
   }

   public boolean isReady() {
      return this.ready;
   }

   /**
    * This key names both the stored entry and the preferences string.
    */
   public String getImageKey() {
      return "img_" + this.files.readText();
   }

   public float getScale() {
      return (float)this.frameDelay;
   }

   public long getFileSize() {
      return this.imageState.getLastUsed();
   }

   public Array<TileSnapshot> getHistory() {
      return this.history;
   }

   public TileGrid getSettings() {
      return this.settings;
   }

   /**
    * Version 1 uses the fixed column count; otherwise the largest whole scale that fits the
    * texture on both axes, at least 1. A texture size of 1024 with a 100 x 200 grid gives min(10,
    * 5) = 5.
    */
   public int getPreviewSize() {
      if (this.version == 1) {
         return AppState.gridColumns;
      } else {
         int byWidth = (int)Math.max(1.0, Math.floor(AppState.textureSize / settings.getWidth()));
         int byHeight = (int)Math.max(1.0, Math.floor(AppState.textureSize / settings.getHeight()));
         return Math.min(byWidth, byHeight);
      }
   }

   public boolean isSpecialType() {
      // Types 3 and 5 are the ones DescriptorFactory builds as DAILY and SPECIAL.
      return this.imageState.getType() == 3 || this.imageState.getType() == 5;
   }

   public boolean isUnlocked() {
      return this.imageState.isLocked();
   }

   public boolean isSaved() {
      return this.imageState.isSelected();
   }

   public boolean isFrozen() {
      return this.paused;
   }

   public static enum IMAGE_TYPE {
      NORMAL,
      USER,
      DAILY,
      DOWNLOAD,
      DOWNLOAD_FAILED,
      DRAW,
      SPECIAL,
      MAP;
   }
}
