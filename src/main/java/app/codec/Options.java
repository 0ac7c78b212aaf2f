/*
 * An insertion-ordered map from Option to value that serves as a cache key. updateDigest passes
 * each stored value to its option's updater, and getValue falls back to the option's default when
 * no value is stored.
 */
package app.codec;

import androidx.collection.ArrayMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
    private final ArrayMap<Option, Object> values = new ArrayMap<>();

    private static  void updateEntry(
            Option option, Object value, MessageDigest messageDigest) {
        option.update(value, messageDigest);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option option = (Option) values.keyAt(i);
            updateEntry(option, values.valueAt(i), messageDigest);
        }
    }

    public  Object getValue(Option option) {
        // containsKey is checked rather than a null result, so an explicitly stored null is
        // returned instead of the default.
        return values.containsKey(option)
                ? (Object) values.get(option)
                : option.getValue();
    }

    public void putAll(Options other) {
        // Entries from other replace entries here that have an equal option key.
        values.putAll((androidx.collection.SimpleArrayMap<Option, Object>) other.values);
    }

    public Options remove(Option option) {
        values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    public Options put(
            Option option, Object value) {
        values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
