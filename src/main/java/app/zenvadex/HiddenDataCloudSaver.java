/*
 * Keeps a map of TimedMark values keyed by hash in a TimestampedCache, mirrored to a local file
 * and a remote file as codec text XORed with getKey. The remote read reports back through the
 * ByteSink methods: writeBytes merges the data and sets loaded, while writeText only logs. Cloud
 * writes stay off until loaded, so the remote copy is not replaced before it has been merged.
 */
package app.zenvadex;

import app.attrs.AppServices;
import app.sdk.ByteSink;
import app.sdk.FileEntry;
import app.sdk.FileStoreFactory;
import app.sdk.RemoteFile;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.Utils.TimedMark;
import com.galratec.sandbox.Utils.TimestampedCache;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiddenDataCloudSaver implements ByteSink {

    private static final String TAG = "h";
    protected AtomicBoolean loading;
    private boolean loaded;
    private final TimestampedCache store;
    private final MapSerializer codec;

    public interface MapSerializer {

        String serialize(HashMap data);

        HashMap parse(String str);
    }

    protected FileEntry localFile;
    protected RemoteFile cloudFile;

    public HiddenDataCloudSaver(FileStoreFactory factory, MapSerializer serializer) {
        store = new TimestampedCache(null);
        loading = new AtomicBoolean();
        localFile = factory.openWriter("local_gp_hidden_data.txt");
        cloudFile = factory.openReader("gp_hidden_data");
        codec = serializer;
    }

    private byte[] serializeData() {
        return xorBytes(codec.serialize(store.snapshot()).getBytes(), getKey());
    }

    private void persistData() {
        byte[] encoded = serializeData();
        localFile.write(encoded);
        if(loaded)cloudFile.write(encoded);
    }

    private void loadFromBytes(byte[] raw) {
        // Decoding XORs again with the same key, which restores the bytes; empty text is skipped,
        // and a parse error is logged while the store stays as it was.
        String s = new String(xorBytes(raw, getKey()));
        if (!s.isEmpty()) {
            try {
                HashMap map = codec.parse(s);
                store.putAll(map);
            } catch (Exception e) {
                AppServices.Logger2.logError(e);
            }
        }
    }

    // XORs the data with the repeating key
    private byte[] xorBytes(byte[] bytes, byte[] key) {
		// Example with the six-byte key: index 6 uses key[0] again and index 7 uses key[1].
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			b[i] = (byte) (bytes[i] ^ key[i % key.length]);
		}
		return b;
    }

	@Override
	public void writeText(String out) {
		Gdx.app.log(TAG, "Cloud data failed to load with reason: " + out);
	}
	
	@Override
	public void writeBytes(byte[] bytes) {
		loadFromBytes(bytes);
		// Set even if parsing failed, which enables cloud writes in persistData.
		loaded = true;
	}

    public boolean tryLoad(String hashKey, TimedMark payload) {
        // Persists only when the cache accepted the entry.
        boolean added = store.put(hashKey, payload);
        if (added) {
        	persistData();
        }
        return added;
    }

    public void replaceData(HashMap map) {
        store.putAll(map);
        byte[] encoded = serializeData();
        // Writes the local file only; the cloud copy is updated at the next tryLoad that adds an
        // entry.
        localFile.write(encoded);
    }

    public HashMap getData() {
        return store.snapshot();
    }

	public byte[] getKey() {
        // placeholder obfuscation key
        return new byte[]{1, 2, 3, 4, 5, 6};
    }

    public void loadFromLocal() {
    	loadFromBytes(localFile.load());
        // Local data is merged first, then the cloud read starts.
        startCloudLoad();
    }

    public void startCloudLoad() {
    	// loading is never cleared in this class, so later calls do not read the cloud file again.
    	if(loading.compareAndSet(false, true)) {
    		Gdx.app.log(TAG, "Start load data from cloud");
    		cloudFile.writeTo(this);
    	}
    }
}
