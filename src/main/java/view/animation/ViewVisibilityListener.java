/*
 * Callbacks for a view becoming shown or hidden.
 */
package view.animation;

import android.view.View;

public interface ViewVisibilityListener {
    void onViewShown(View view);

    void onViewHidden(View view);
}
