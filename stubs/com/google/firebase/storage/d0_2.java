// Stand-in for Firebase Storage (UploadTask, under the shrunk name com.google.firebase.storage.d0_2 that the code names).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** Completes with the uri of the stored file once the copy is done. */
public class d0_2 extends Task<Uri> {
    d0_2() {
    }

    void complete(Uri stored) {
        setResult(stored);
    }

    void fail(Exception e) {
        setException(e);
    }
}
