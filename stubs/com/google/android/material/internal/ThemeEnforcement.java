// Stand-in for Material Components (internal ThemeEnforcement, which the code calls).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {
    private ThemeEnforcement() {
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        // Unlike the library, never checks for a Material theme.
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
