// Stand-in for Material Components (internal ThemeEnforcement, under the shrunk name y_2 that the code calls).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class y_2 {
    private y_2() {
    }

    /** obtainStyledAttributes. */
    public static TypedArray i(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
