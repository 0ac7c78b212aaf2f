// Stand-in for the Firebase Realtime Database client (DatabaseReference).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;

/** A location in the tree; writes land at once and complete their tasks. */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, Tree.Query.DEFAULT);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Tree.parse(path, pathString));
    }

    /** A child under a new time-ordered key. */
    public DatabaseReference push() {
        return new DatabaseReference(Tree.parse(path, Tree.pushId()));
    }

    /** Null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        Tree.get().write(path, value);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        Tree.get().write(path, value);
        Tree.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        Tree.get().write(path, null);
        return Tasks.forResult(null);
    }

    public void removeValue(CompletionListener listener) {
        Tree.get().write(path, null);
        Tree.post(() -> listener.onComplete(null, this));
    }

    /** Each key is a path below this one. */
    public Task<Void> updateChildren(Map<String, Object> updates) {
        Tree.get().update(path, updates);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        Tree.get().transaction(this, handler);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
