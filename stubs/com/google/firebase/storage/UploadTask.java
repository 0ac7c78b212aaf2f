// Stand-in for Firebase Storage (UploadTask, which the code names).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** Completes with the uri of the stored file once the copy is done. */
public class UploadTask extends Task<Uri> {
    UploadTask() {
    }

    /**
     * The result is a uri, not the real TaskSnapshot.
     */
    void complete(Uri stored) {
        setResult(stored);
    }

    void fail(Exception e) {
        setException(e);
    }
}
