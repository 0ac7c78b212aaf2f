/*
 * Gives the generated ExpandableTextView styleable array a name outside R; the private constructor
 * blocks instances.
 */
package app.attrs;

import com.galratec.sandbox.R;

/**
 * Styleable attribute sets that views read with obtainStyledAttributes.
 */
public final class ThemeAttrIds {

    public static final int[] expandableTextView = R.styleable.ExpandableTextView;

    private ThemeAttrIds() {
    }
}
