// Stand-in for the Firebase Realtime Database client (Query).
package com.google.firebase.database;

import java.util.List;

/**
 * A read of one location, optionally ordered, filtered and limited. Each builder call returns a new
 * query; listeners get their snapshots on the main looper.
 */
public class Query {
    final List<String> path;
    final Tree.Query spec;

    Query(List<String> path, Tree.Query spec) {
        this.path = path;
        this.spec = spec;
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    /** The whole tree is local, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.get().listen(this, listener, true);
    }

    /** The listener is called now and after every change of the result. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.get().listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.get().unlisten(this, listener);
    }

    /**
     * A second orderBy call replaces the first here; the real client throws for combined orderBy
     * calls.
     */
    public Query orderByChild(String childPath) {
        Tree.parse(path, childPath);
        return new Query(path, new Tree.Query(childPath, false, spec.endAt, spec.hasEndAt, spec.equalTo, spec.limitToLast));
    }

    public Query orderByValue() {
        return new Query(path, new Tree.Query(null, true, spec.endAt, spec.hasEndAt, spec.equalTo, spec.limitToLast));
    }

    public Query endAt(double value) {
        return new Query(path, new Tree.Query(spec.orderByChild, spec.byValue, value, true, spec.equalTo, spec.limitToLast));
    }

    public Query equalTo(String value) {
        return new Query(path, new Tree.Query(spec.orderByChild, spec.byValue, spec.endAt, spec.hasEndAt, value, spec.limitToLast));
    }

    /**
     * A second limit replaces the first here; the real client throws for a previously set limit.
     */
    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new Query(path, new Tree.Query(spec.orderByChild, spec.byValue, spec.endAt, spec.hasEndAt, spec.equalTo, limit));
    }
}
