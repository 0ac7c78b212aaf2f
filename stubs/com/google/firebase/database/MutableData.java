// Stand-in for the Firebase Realtime Database client (MutableData).
package com.google.firebase.database;

/** The value a transaction reads and may change. */
public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Tree.convert(value, valueType);
    }

    public void setValue(Object newValue) {
        value = Tree.plain(Tree.normalize(newValue, 0));
    }
}
