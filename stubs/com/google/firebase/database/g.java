// Stand-in for the Firebase Realtime Database client (Query, under the shrunk name com.google.firebase.database.g that the code calls).
package com.google.firebase.database;

import java.util.List;

/**
 * A read of one location, optionally ordered, filtered and limited. Each builder call returns a new
 * query; listeners get their snapshots on the main looper.
 */
public class g {
    final List<String> path;
    final Tree.Query spec;

    g(List<String> path, Tree.Query spec) {
        this.path = path;
        this.spec = spec;
    }

    b_2 ref() {
        return new b_2(path);
    }

    /** keepSynced: the whole tree is local, so there is nothing more to keep. */
    public void l(boolean keepSynced) {
    }

    /** addListenerForSingleValueEvent. */
    public void b(d3.g listener) {
        Tree.get().listen(this, listener, true);
    }

    /** addValueEventListener: called now and after every change of the result. */
    public d3.g c(d3.g listener) {
        Tree.get().listen(this, listener, false);
        return listener;
    }

    /** removeEventListener. */
    public void p(d3.g listener) {
        Tree.get().unlisten(this, listener);
    }

    /** orderByChild. */
    public g n(String childPath) {
        Tree.parse(path, childPath);
        return new g(path, new Tree.Query(childPath, false, spec.endAt, spec.hasEndAt, spec.equalTo, spec.limitToLast));
    }

    /** orderByValue. */
    public g o() {
        return new g(path, new Tree.Query(null, true, spec.endAt, spec.hasEndAt, spec.equalTo, spec.limitToLast));
    }

    /** endAt(double). */
    public g d(double value) {
        return new g(path, new Tree.Query(spec.orderByChild, spec.byValue, value, true, spec.equalTo, spec.limitToLast));
    }

    /** equalTo(String). */
    public g i(String value) {
        return new g(path, new Tree.Query(spec.orderByChild, spec.byValue, spec.endAt, spec.hasEndAt, value, spec.limitToLast));
    }

    /** limitToLast. */
    public g m(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new g(path, new Tree.Query(spec.orderByChild, spec.byValue, spec.endAt, spec.hasEndAt, spec.equalTo, limit));
    }
}
