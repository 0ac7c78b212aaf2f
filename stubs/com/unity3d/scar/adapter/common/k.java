// Stand-in for the Unity Ads SCAR adapter (the shrunk-name main-thread runner k that the code calls).
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class k {
    private k() {
    }

    /** Runs the work on the main thread: at once when already there, else posted. */
    public static void a(Runnable work) {
        Looper main = Looper.getMainLooper();
        if (main.getThread() == Thread.currentThread()) work.run();
        else new Handler(main).post(work);
    }
}
