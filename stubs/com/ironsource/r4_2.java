// Stand-in for the ironSource SDK (the shrunk-name error reporter com.ironsource.r4_2 that the code calls).
package com.ironsource;

import android.util.Log;

public final class r4_2 {
    private static final r4_2 INSTANCE = new r4_2();

    private r4_2() {
    }

    public static r4_2 d() {
        return INSTANCE;
    }

    /** Reports an exception the SDK caught: logged. */
    public void a(Throwable e) {
        Log.w("ironSource", "caught exception", e);
    }
}
