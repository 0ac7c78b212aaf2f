// Stand-in for Firebase Crashlytics (internal CrashlyticsWorkers): the thread check before blocking work.
package com.google.firebase.crashlytics.internal.concurrency;

import android.os.Looper;
import android.util.Log;

public class CrashlyticsWorkers {
    private CrashlyticsWorkers() {
    }

    /** Warns when blocking work runs on the main thread. */
    public static void checkBlockingThread() {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread()) {
            Log.w("FirebaseCrashlytics", "Must not be called on a main thread, was called on "
                    + Thread.currentThread().getName() + ".");
        }
    }
}
