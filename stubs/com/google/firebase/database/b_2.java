// Stand-in for the Firebase Realtime Database client (DatabaseReference, under the shrunk name com.google.firebase.database.b_2 that the code calls).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;

/** A location in the tree; writes land at once and complete their tasks. */
public class b_2 extends g {

    /** CompletionListener. */
    public interface d_2 {
        void a(d3.a_2 error, b_2 ref);
    }

    b_2(List<String> path) {
        super(path, Tree.Query.DEFAULT);
    }

    /** child. */
    public b_2 y(String pathString) {
        return new b_2(Tree.parse(path, pathString));
    }

    /** push: a child under a new time-ordered key. */
    public b_2 B() {
        return new b_2(Tree.parse(path, Tree.pushId()));
    }

    /** getKey: null at the root. */
    public String z() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** setValue. */
    public Task<Void> G(Object value) {
        Tree.get().write(path, value);
        return Tasks.forResult(null);
    }

    /** setValue with a completion listener. */
    public void H(Object value, d_2 listener) {
        Tree.get().write(path, value);
        Tree.post(() -> listener.a(null, this));
    }

    /** removeValue. */
    public Task<Void> C() {
        Tree.get().write(path, null);
        return Tasks.forResult(null);
    }

    /** removeValue with a completion listener. */
    public void D(d_2 listener) {
        Tree.get().write(path, null);
        Tree.post(() -> listener.a(null, this));
    }

    /** updateChildren: each key is a path below this one. */
    public Task<Void> J(Map<String, Object> updates) {
        Tree.get().update(path, updates);
        return Tasks.forResult(null);
    }

    /** runTransaction. */
    public void E(h.b_2 handler) {
        Tree.get().transaction(this, handler);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
