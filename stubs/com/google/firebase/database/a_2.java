// Stand-in for the Firebase Realtime Database client (DataSnapshot, under the shrunk name com.google.firebase.database.a_2 that the code calls).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of a location (or of a query's result) at one moment. */
public class a_2 {
    private final b_2 ref;
    final Object node;
    private final boolean ordered;

    a_2(b_2 ref, Object node, boolean ordered) {
        this.ref = ref;
        this.node = node;
        this.ordered = ordered;
    }

    /** exists. */
    public boolean b() {
        return node != null;
    }

    /** getKey. */
    public String d() {
        return ref.z();
    }

    /** getValue(): null, Boolean, Long, Double, String, Map or List. */
    public Object f() {
        return Tree.plain(node);
    }

    /** getValue(Class): the value mapped onto the class (boxed types, String, Map, List or a bean). */
    @SuppressWarnings("unchecked")
    public <T> T g(Class<T> valueType) {
        return (T) Tree.convert(Tree.plain(node), valueType);
    }

    /** getChildren, in key order or in the query's order. */
    public Iterable<a_2> c() {
        List<a_2> children = new ArrayList<>();
        if (node instanceof Map) {
            Map<String, Object> map = Tree.cast(node);
            for (String key : ordered ? new ArrayList<>(map.keySet()) : Tree.sortedKeys(map)) {
                children.add(new a_2(ref.y(key), map.get(key), false));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + d() + ", value = " + f() + " }";
    }
}
