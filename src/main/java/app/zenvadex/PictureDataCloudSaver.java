/*
 * Holds one SaveDataItem per picture id in a TimedEntryCache and persists it as JSON under the
 * "coloredPicture" key, XORed with getKey. It writes to a local file and, once the cloud copy has
 * been read, to a remote file. The remote read reports back through the ByteSink methods, which
 * merge the data and retry with growing delays on failure. Each sign-in status is published as a
 * StatusHolder event. Ids whose upload failed are kept as the send queue in a comma-separated
 * preference.
 */
package app.zenvadex;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.cloud.CloudUpdater;
import app.events.StatusHolder;
import app.events.TitleHolder;
import eventbus.EventBus;
import app.sdk.ByteSink;
import app.sdk.FileEntry;
import app.sdk.FileStoreFactory;
import app.sdk.OrderedMapCodec;
import app.sdk.RemoteFile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.galratec.sandbox.Utils.SignInStatus;
import com.galratec.sandbox.Utils.TimedEntryCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PictureDataCloudSaver implements ByteSink {

    protected final String sendQueueKey;
    protected TimedEntryCache pictureStore;
    protected boolean loaded;
    /**
     * Count of failed cloud reads so far; it sets the next retry delay.
     */
    protected int retryCount;
    /**
     * Base delay in seconds, scaled by writeText.
     */
    protected int retryDelay;
    /**
     * When false, putItemAndFlush only updates memory; putAll and batch callers switch it off.
     */
    protected boolean autoFlush;
    protected CloudUpdater stateChecker;
    protected AtomicBoolean loading;
    protected SignInStatus signInStatus;
    protected FileEntry localFile;
    protected RemoteFile cloudFile;
    protected OrderedMapCodec jsonSerializer;

    public PictureDataCloudSaver(FileStoreFactory factory, OrderedMapCodec serializer) {
        sendQueueKey = "to_send_pictures";
        pictureStore = new TimedEntryCache();
        loaded = false;
        retryCount = 0;
        retryDelay = 10;
        autoFlush = true;
        stateChecker = new CloudUpdater();
        loading = new AtomicBoolean();
        signInStatus = SignInStatus.LOGGED_OUT;
        localFile = factory.openWriter("local_gp_colored_data.txt");
        cloudFile = factory.openReader("gp_colored_data");
        jsonSerializer = serializer;
    }

    // XORs the data with the repeating key
    private byte[] xorBytes(byte[] bytes, byte[] key) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) (bytes[i] ^ key[i % key.length]);
        }
        return b;
    }

	@Override
	public void writeText(String out) {
		// Cleared so that a later startCloudLoad can start a new read.
		loading.set(false);
		Gdx.app.log("#PictureDataSave#CLOUD", "Cloud data failed to load with reason: " + out);
		retryCount++;
		setSignInStatus(SignInStatus.SYNCHRONIZE_FAIL);
		if (out != null) {
            Gdx.app.error("#PictureDataSave#CLOUD", out);
        }
		final ByteSink self = this;
		// retry with a delay growing quadratically with the number of failures
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// Example: the first failure waits 10 seconds, the second 40 and the third 90; the
				// retry calls writeTo directly, so loading stays false and no SYNCHRONIZING status
				// is posted.
				cloudFile.writeTo(self);
			}
		}, (float) Math.pow(retryCount, 2) * retryDelay);
	}
	
	@Override
	public void writeBytes(byte[] bytes) {
		loading.set(false);
        // The merged map, not just the cloud bytes, is written back locally; loaded then allows
        // flush to write the cloud file.
        boolean isChanged = applyCloudData(bytes);
        byte[] encoded = encodeData();
        localFile.write(encoded);
        loaded = true;
        // syncToCloud ends by posting SYNCHRONIZE_SUCCESS.
        syncToCloud(isChanged);
        Gdx.app.log("#PictureDataSave#CLOUD", "Cloud data loaded");
	}

    public void addToSendQueue(String key) {
        Set queue = getSendQueue();
        // Rewrites the preference only when the id was new.
        if (queue.add(key)) {
            saveSendQueue((HashSet) queue);
        }
    }

    public void flush() {
        Gdx.app.log("#PictureDataSave#CLOUD", "Flush data");
        byte[] encoded = encodeData();
        localFile.write(encoded);
        // Before the first cloud read the remote file is left untouched, so cloud data that has
        // not been read is not overwritten.
        if(loaded)cloudFile.write(encoded);
    }

    public HashMap getPictureMap() {
        return pictureStore.snapshot();
	}

	public byte[] getKey() {
        // placeholder obfuscation key
        return new byte[]{1, 2, 3, 4, 5, 6};
    }

    public SaveDataItem getItem(String key) {
        return pictureStore.get(key);
    }

    public SignInStatus getSignInStatus() {
        return signInStatus;
    }

    public HashSet getSendQueue() {
        // Example: "a,b," splits to a and b; an empty preference yields a set holding one empty
        // string, which saveSendQueue drops.
        return new HashSet(Arrays.asList(( (String) AppGame.getInstance().getPrefs().getString(sendQueueKey, "") ).split(",")));
    }

    public void loadLocal() {
    	// The local file is decoded with the same XOR and codec as cloud data.
    	applyCloudData(localFile.load());
    	syncToCloud(false);
        // The cloud read here depends on the auto-sync setting.
        loadFromCloud();
    }

    public boolean containsPicture(String id) {
        return pictureStore.contains(id);
    }

    public boolean isUpToDate(String id, long createdAt) {
        SaveDataItem item = pictureStore.get(id);
        // Example: a record modified at 500 covers an entry created at 400; an id with no record
        // is never up to date.
        return item != null && item.getLastModified() >= createdAt;
    }

    public void loadFromCloud() {
        startCloudLoad(false);
    }

    public void startCloudLoad(boolean asap) {
    	// asap bypasses the auto-sync setting; the compare-and-set blocks a second read until
    	// writeBytes or writeText clears loading.
    	if((asap || AppState.autoSyncSetting.get()) && loading.compareAndSet(false, true)) {
    		Gdx.app.log("#PictureDataSave#CLOUD", "Start load data from cloud");
            setSignInStatus(SignInStatus.SYNCHRONIZING);
    		cloudFile.writeTo(this);
    	}
    }

    public void syncToCloud(final boolean postEvent) {
        if (Gdx.app != null) {
            final PictureDataCloudSaver self = this;
            // Runs on its own thread; setFlags receives postEvent, and stateChecker compares the
            // listed keys.
            new Thread(() -> {
                try {
                    AppGame.getInstance().getServiceConfig().setFlags(postEvent, false);
                    boolean updated = stateChecker.update(AppGame.getInstance().getServiceConfig().listKeys());
                    if (updated) {
                        EventBus.post(new TitleHolder("PictureDataSaveNotify"));
                    }
                } catch (Exception e) {
                    Gdx.app.error("#PictureDataSave#CLOUD", e.getMessage());
                    AppServices.Logger2.logError(e);
                }finally {
                    // Posted even when the check throws, so listeners always see the load end.
                    self.setSignInStatus(SignInStatus.SYNCHRONIZE_SUCCESS);
                }
            }).start();
        }
    }

    public void removeFromSendQueue(String key) {
        Set queue = getSendQueue();
        if (queue.remove(key)) {
            saveSendQueue((HashSet) queue);
        }
    }

    public void markState(String id, byte type) {
        // State 3 with the current time records the picture as removed.
        putItemAndFlush(id, new SaveDataItem(TimeUtils.millis(), type, (short) 3));
    }

    public void saveSendQueue(HashSet q) {
        StringBuilder out = new StringBuilder();
        Iterator it = q.iterator();
        while (it.hasNext()) {
            String file = (String) it.next();
            // Empty ids are skipped, and each kept id ends with a comma.
            if (!file.isEmpty()) {
                out.append(file);
                out.append(",");
            }
        }
        AppGame.getInstance().getPrefs().putString(sendQueueKey, out.toString());
    }

    public PictureDataCloudSaver setAutoFlush(boolean enabled) {
        autoFlush = enabled;
        return this;
    }

    @Override
    public String toString() {
        OrderedMap map = new OrderedMap();
        map.put("coloredPicture", pictureStore.snapshot());
        // This text is what encodeData XORs and applyCloudData decodes.
        return jsonSerializer.encode(map);
    }

    protected boolean applyCloudData(byte[] data){
        if (data != null) {
            String parsed = new String(xorBytes(data, getKey()));
            ObjectMap map = jsonSerializer.decode(parsed);
            int start = pictureStore.size();
            if (map.containsKey("coloredPicture")) {
                pictureStore.addAll((HashMap) map.get("coloredPicture"));
            }
            // True only when the entry count grew, so overwriting existing ids does not count as a
            // change. Example: 3 entries plus 2 new ids gives 5 and true.
            if (start != pictureStore.size()) {
                return true;
            }
        }
        return false;
    }

    public void putItemAndFlush(String id, SaveDataItem item) {
        // Flushes only when the cache accepted the item and autoFlush is on.
        if (pictureStore.add(id, item) && autoFlush) {
            flush();
        }
    }

    public void putAll(final HashMap new_items) {
        if (new_items.size() > 0) {
            // Per-item flushes are suppressed and one flush follows; autoFlush ends true whatever
            // it was before.
            setAutoFlush(false);
            for (Map.Entry entry : (Set<Map.Entry>) new_items.entrySet()) {
                putItemAndFlush((String) entry.getKey(), (SaveDataItem) entry.getValue());
            }
            setAutoFlush(true);
            flush();
        }
    }

    protected void setSignInStatus(SignInStatus status) {
        signInStatus = status;
        // Subscribers such as CloudSyncManager.onCloudDataSyncChange receive each status.
        EventBus.post(new StatusHolder(status));
    }
    
    public byte[] encodeData() {
        return xorBytes(toString().getBytes(), getKey());
    }
}
