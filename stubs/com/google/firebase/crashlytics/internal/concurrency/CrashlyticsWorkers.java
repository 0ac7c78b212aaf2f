// Stand-in for Firebase Crashlytics (internal CrashlyticsWorkers): the thread check before blocking work.
package com.google.firebase.crashlytics.internal.concurrency;

import android.os.Looper;
import android.util.Log;

public class CrashlyticsWorkers {
    private CrashlyticsWorkers() {
    }

    /** checkBlockingThread: warns when blocking work runs on the main thread. */
    public static void d() {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread()) {
            Log.w("FirebaseCrashlytics", "Must not be called on a main thread, was called on "
                    + Thread.currentThread().getName() + ".");
        }
    }
}
