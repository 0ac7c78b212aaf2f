// Stand-in for Firebase Storage (StorageReference): a file in the local bucket folder.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    private File file() {
        return new File(bucket, path);
    }

    public StorageReference child(String childPath) {
        String joined = (path.isEmpty() ? "" : path + "/") + childPath;
        return new StorageReference(bucket, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Copies the content of the uri in the background; the result is the stored file's uri. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        Context context = com.google.firebase.FirebaseApp.context();
        // The upload is a local copy on a daemon thread; unlike the real upload, it cannot be
        // paused, resumed or cancelled.
        Thread worker = new Thread(() -> {
            File dest = file();
            try (InputStream in = open(context, uri)) {
                File dir = dest.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
                try (OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                if (metadata != null && metadata.cacheControl != null) {
                    // Cache control goes to a file beside the object, not into object metadata.
                    try (OutputStream meta = new FileOutputStream(new File(dest.getPath() + ".cache-control"))) {
                        meta.write(metadata.cacheControl.getBytes("UTF-8"));
                    }
                }
                task.complete(Uri.fromFile(dest));
            } catch (IOException | RuntimeException e) {
                task.fail(e);
            }
        }, "storage-upload");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new java.io.FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }

    /** Fails when there is no such object, as the real service does. */
    public Task<Void> delete() {
        File f = file();
        if (!f.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        new File(f.getPath() + ".cache-control").delete();
        if (!f.delete()) return Tasks.forException(new IOException("Cannot delete " + path));
        return Tasks.forResult(null);
    }
}
