// Stand-in for the Firebase Realtime Database client (FirebaseDatabase, under the shrunk name com.google.firebase.database.c_2 that the code calls).
package com.google.firebase.database;

import java.io.File;
import java.util.Collections;

/**
 * The tree lives in memory and in firebase-database.json under the app's files dir (the context
 * given to FirebaseApp); a test may point it at another file with setStorageFile.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** getInstance. */
    public static c_2 c() {
        return INSTANCE;
    }

    /** Test hook: keep the tree in this file (null: memory only); the tree is reloaded from it. */
    public static void setStorageFile(File file) {
        Tree.useFile(file);
    }

    /** setPersistenceEnabled: the tree is always kept in its file. */
    public void i(boolean enabled) {
    }

    /** getReference(path). */
    public b_2 g(String path) {
        return new b_2(Tree.parse(Collections.emptyList(), path));
    }

    /** getReference(): the root. */
    public b_2 f() {
        return new b_2(Collections.emptyList());
    }
}
