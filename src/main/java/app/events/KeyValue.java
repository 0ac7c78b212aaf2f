/*
 * Immutable event payload pairing a String key with an optional Object value; the one-argument
 * constructor leaves the value null.
 */
package app.events;

public class KeyValue {

    private final String key;
    private final Object value;

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public KeyValue(String key) {
        this.key = key;
        this.value = null;
    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }


}
