/*
 * A named option with a default value and an Updater that writes the UTF-8 key bytes and a given
 * value into a MessageDigest. Equality and hash use only the key, so options with equal keys
 * collide as map keys even when their defaults or updaters differ.
 */
package app.codec;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.security.MessageDigest;

public final class Option {


    /**
     * Shared updater that writes nothing, so options built by ofKey and ofKeyValue leave the
     * digest unchanged.
     */
    private static final Updater EMPTY_UPDATER =
      new Updater() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
      };

    private final String key;
    private final Object value;
    private final Updater updater;

    /**
     * Filled lazily by getKeyBytes and volatile so other threads see the finished array; two
     * threads may both encode it, which yields equal bytes.
     */
    private volatile byte[] keyBytes;

    private Option(String key, Object value, Updater updater) {
        // Strings.emptyToNull turns an empty key into null, so both null and empty keys fail here
        // with NullPointerException.
        this.key = Preconditions.checkNotNull(Strings.emptyToNull(key), "Must not be null or empty");
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static Option of(String key, Object value, Updater updater) {
        return new Option(key, value, updater);
    }

    private static Updater emptyUpdater() {
        return EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(CacheKey.UTF8_CHARSET);
        }
        return keyBytes;
    }

    public static Option ofKey(String key) {
        return new Option(key, null, emptyUpdater());
    }

    public static Option ofKeyValue(String key, Object value) {
        return new Option(key, value, emptyUpdater());
    }


    public Object getValue() {
        return value;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    public void update(Object value, MessageDigest md) {
        updater.update(getKeyBytes(), value, md);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public interface Updater {
        void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
    }
}
