// Stand-in for the Firebase Realtime Database client (DataSnapshot).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of a location (or of a query's result) at one moment. */
public class DataSnapshot {
    private final DatabaseReference ref;
    final Object node;
    private final boolean ordered;

    DataSnapshot(DatabaseReference ref, Object node, boolean ordered) {
        this.ref = ref;
        this.node = node;
        this.ordered = ordered;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** The value: null, Boolean, Long, Double, String, Map or List. */
    public Object getValue() {
        return Tree.plain(node);
    }

    /** The value mapped onto the class (boxed types, String, Map, List or a bean). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Tree.convert(Tree.plain(node), valueType);
    }

    /** The children, in key order or in the query's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            Map<String, Object> map = Tree.cast(node);
            for (String key : ordered ? new ArrayList<>(map.keySet()) : Tree.sortedKeys(map)) {
                children.add(new DataSnapshot(ref.child(key), map.get(key), false));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
