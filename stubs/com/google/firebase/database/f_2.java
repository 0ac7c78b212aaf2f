// Stand-in for the Firebase Realtime Database client (MutableData, under the shrunk name com.google.firebase.database.f_2 that the code calls).
package com.google.firebase.database;

/** The value a transaction reads and may change. */
public class f_2 {
    Object value;

    f_2(Object value) {
        this.value = value;
    }

    /** getValue(Class). */
    @SuppressWarnings("unchecked")
    public <T> T c(Class<T> valueType) {
        return (T) Tree.convert(value, valueType);
    }

    /** setValue. */
    public void d(Object newValue) {
        value = Tree.plain(Tree.normalize(newValue, 0));
    }
}
