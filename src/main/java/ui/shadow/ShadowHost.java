/*
 * Lets a view report shadow visibility and accept shadow padding and a background.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
    boolean isShadowVisible();
    void setShadowPadding(int left, int top, int right, int bottom);
    void setBackgroundDrawable(Drawable drawable);
}
