/*
 * Keeps the coin, bomb, rocket, undo and stitch balances as ResourceCounters and persists them
 * through a ZenvaDexSync save file, to which it hands itself as the byte sink. Bytes given to
 * write are parsed by the injected codec and merged into each counter, and the changed bomb,
 * rocket, undo and stitch totals are pushed to AppState. Local changes mark the state dirty, and
 * saveIfDirty then either uploads or saves locally, depending on the auto sync setting. Only coins
 * exists after the constructor, so init must run before anything touches the other four counters.
 */
package com.galratec.sandbox.tools.DataSave;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.galratec.sandbox.Utils.ByteSink;
import com.galratec.sandbox.Utils.ZenvaDexSync;
import com.galratec.sandbox.Utils.Tally;
import com.galratec.sandbox.Utils.UpdateReason;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.events.AmountHolder;
import app.sdk.FileStoreFactory;
import app.sdk.Serializer;

import eventbus.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataSaveManager implements ByteSink {

    /**
     * Built over the same "coins.data" name for both its writer and its reader.
     */
    protected ZenvaDexSync saveFile;
    protected ResourceCounter coins, bombs, rockets, undo, stitch;
    /**
     * True until init has loaded the local save; while it is set, saveIfDirty leaves the dirty
     * flag set.
     */
    boolean firstLoad = true;
    /**
     * Set by every non-zero add call and by a write that changed a counter with non-zero flags;
     * cleared only in saveIfDirty.
     */
    private final AtomicBoolean dirty = new AtomicBoolean();
    protected Serializer jsonCodec;

    public DataSaveManager(FileStoreFactory storageProvider, Serializer codec) {
        coins = new ResourceCounter("coins");
        saveFile = new ZenvaDexSync(
                storageProvider.openWriter("coins.data"),
                storageProvider.openReader("coins.data"));
        saveFile.withPayload(this);
        jsonCodec = codec;
    }

    @Override
    public void write(byte[] input, short flags) {
        try {
            if (input != null) {
                // Decoded with the platform default charset.
                String jsonString = new String(input);
                ObjectMap obj = jsonCodec.parse(jsonString);
                boolean reWrite = false;
                if (obj != null) {
                    if (obj.containsKey(coins.getKey())) {
                        // Coins are merged without an AppState update, unlike the other four
                        // counters.
                        reWrite = coins.mergeEntries((HashMap<String, Tally>) obj.get(coins.getKey()));
                    }
                    if (obj.containsKey(bombs.getKey())) {
                        // The merge call comes before the ||, so each counter is merged even when
                        // reWrite is already true.
                        reWrite = bombs.mergeEntries((HashMap<String, Tally>) obj.get(bombs.getKey())) || reWrite;
                        AppState.updateBombCount(bombs.getTotal(), UpdateReason.FROM_CLOUD);
                    }
                    if (obj.containsKey(rockets.getKey())) {
                        reWrite = rockets.mergeEntries((HashMap<String, Tally>) obj.get(rockets.getKey())) || reWrite;
                        AppState.updateRocketCount(rockets.getTotal(), UpdateReason.FROM_CLOUD);
                    }
                    if (obj.containsKey(undo.getKey())) {
                        reWrite = undo.mergeEntries((HashMap<String, Tally>) obj.get(undo.getKey())) || reWrite;
                        AppState.updateUndoCount(undo.getTotal(), UpdateReason.FROM_CLOUD);
                    }
                    if (obj.containsKey(stitch.getKey())) {
                        reWrite = stitch.mergeEntries((HashMap<String, Tally>) obj.get(stitch.getKey())) || reWrite;
                        AppState.updateStitchCount(stitch.getTotal(), UpdateReason.FROM_CLOUD);
                    }
                }
                // Example: flags 0 only writes the merged state locally; any other flag marks the
                // state dirty and goes through saveIfDirty, which may upload it.
                if (reWrite) {
                    if (flags == 0) {
                        saveFile.saveLocal();
                    } else {
                        dirty.set(true);
                        saveIfDirty();
                    }
                }
            }

        } catch (Exception e) {
            AppServices.Logger2.logException(e);
        }
    }

    /**
     * Bombs, rockets, stitch and undo only mark the state dirty, so a caller must call saveIfDirty
     * to persist them; addCoins saves at once.
     */
    public void addBombs(int value) {
        if (value != 0) {
            bombs.adjust(value);
            dirty.set(true);
        }
    }

    public void addCoins(int value) {
        if (value != 0) {
            coins.adjust(value);
            dirty.set(true);
            saveIfDirty();
        }
    }

    public void addRockets(int value) {
        if (value != 0) {
            rockets.adjust(value);
            dirty.set(true);
        }
    }

    public void addStitch(int value) {
        if (value != 0) {
            stitch.adjust(value);
            dirty.set(true);
        }
    }

    public void addUndo(int value) {
        if (value != 0) {
            undo.adjust(value);
            dirty.set(true);
        }
    }

    /**
     * The dirty flag is cleared only after the save and the AmountHolder post, so nothing is saved
     * when no change has happened since the last save. Before init() has loaded the local save,
     * saveLocal writes nothing, so the flag stays set and init() saves the change.
     */
    public void saveIfDirty() {
        if (dirty.get()) {
            if (AppState.autoSyncSetting.isEnabled()) {
                saveFile.upload();
            } else {
                saveFile.saveLocal();
            }
            // Posted on every save, so listeners receive the coin total even when only another
            // resource changed.
            EventBus.post(new AmountHolder(coins.getTotal()));
            dirty.set(firstLoad);
        }
    }

    public void writeToFile() {
        saveFile.requestSave();
    }

    public int getCoins() {
        return coins.getTotal();
    }

    public void init() {
        if (firstLoad) {
            // With a local save, the four counters start at zero and their amounts come from the
            // loaded data; without one, each starts from the matching AppState counter.
            if (saveFile.hasLocalSave()) {
                bombs = new ResourceCounter("bombs");
                rockets = new ResourceCounter("rockets");
                stitch = new ResourceCounter("stitch");
                undo = new ResourceCounter("undo");
            } else {
                bombs = new ResourceCounter("bombs", AppState.getBombCounter().getValue());
                rockets = new ResourceCounter("rockets", AppState.getRocketCounter().getValue());
                stitch = new ResourceCounter("stitch", AppState.getStitchCounter().getValue());
                undo = new ResourceCounter("undo", AppState.getUndoCounter().getValue());
            }
            saveFile.loadLocal();
            // Cleared before saveIfDirty so that changes made before init are saved now and the
            // dirty flag can finally clear.
            firstLoad = false;
            saveIfDirty();
        }
        // Checked on every init call, not only the first one.
        if (AppState.autoSyncSetting.isEnabled()) {
            saveFile.startUpload();
        }
    }

    public void addTransaction(Tally tally) {
        // Unlike the add methods, this merge neither marks the state dirty nor saves.
        coins.merge(tally);
    }

    @Override
    public String toString() {
        // Built in this fixed order, keyed by each counter's key, and formatted with the same
        // codec that write parses with.
        OrderedMap objMap = new OrderedMap();
        objMap.put(coins.getKey(), coins.getEntries());
        objMap.put(bombs.getKey(), bombs.getEntries());
        objMap.put(rockets.getKey(), rockets.getEntries());
        objMap.put(undo.getKey(), undo.getEntries());
        objMap.put(stitch.getKey(), stitch.getEntries());
        return jsonCodec.format(objMap);
    }
}
