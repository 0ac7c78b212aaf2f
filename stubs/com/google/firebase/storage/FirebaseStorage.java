// Stand-in for Firebase Storage (FirebaseStorage): a local folder.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

/** Buckets are folders under firebase-storage in the app's files dir. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private long maxUploadRetryMillis = 600000;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Kept, though a local copy never retries. */
    public void setMaxUploadRetryTimeMillis(long millis) {
        maxUploadRetryMillis = millis;
    }

    /** "gs://bucket/path" or "https://.../b/bucket/o/path". */
    public StorageReference getReferenceFromUrl(String url) {
        String bucket;
        String path;
        if (url.startsWith("gs://")) {
            String rest = url.substring(5);
            int slash = rest.indexOf('/');
            bucket = slash < 0 ? rest : rest.substring(0, slash);
            path = slash < 0 ? "" : rest.substring(slash + 1);
        } else {
            int b = url.indexOf("/b/");
            int o = url.indexOf("/o/");
            if (b < 0) throw new IllegalArgumentException("The storage Uri could not be parsed.");
            bucket = url.substring(b + 3, o < 0 ? url.length() : o);
            path = o < 0 ? "" : android.net.Uri.decode(url.substring(o + 3));
        }
        if (bucket.isEmpty()) throw new IllegalArgumentException("The storage Uri could not be parsed.");
        // Objects are files under firebase-storage/<bucket> in the app's files dir, and nothing
        // reaches the service.
        return new StorageReference(new File(root(), bucket), path);
    }

    static File root() {
        Context context = com.google.firebase.FirebaseApp.context();
        if (context == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return new File(context.getFilesDir(), "firebase-storage");
    }
}
