// Stand-in for Play Games Services v2 (PlayGamesSdk): nothing to set up for the local stand-ins.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /**
     * Empty here, while the SDK needs this call before any Play Games client.
     */
    public static void initialize(Context context) {
    }
}
