// Stand-in for the Firebase Realtime Database client (FirebaseDatabase).
package com.google.firebase.database;

import java.io.File;
import java.util.Collections;

/**
 * The tree lives in memory and in firebase-database.json under the app's files dir (the context
 * given to FirebaseApp); a test may point it at another file with setStorageFile.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Test hook: keep the tree in this file (null: memory only); the tree is reloaded from it. */
    public static void setStorageFile(File file) {
        Tree.useFile(file);
    }

    /** The tree is always kept in its file. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Tree.parse(Collections.emptyList(), path));
    }

    /** The root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }
}
