// Stand-in for Glide (the shrunk-name entry class com.bumptech.glide.b_2 that the code calls: Glide.with).
package com.bumptech.glide;

import android.app.Activity;
import android.view.View;

public final class b_2 {
    private b_2() {
    }

    /** with(View). */
    public static RequestManager v(View view) {
        return Glide.u(view.getContext());
    }

    /** with(Activity). */
    public static RequestManager w(Activity activity) {
        return Glide.u(activity);
    }
}
