/*
 * Returns scale animators that start on their own. animateOut shrinks a view to zero over 200 ms.
 * animateIn grows it back to full size with whatever duration the view's animator last had, 200 ms
 * after an animateOut. Neither changes visibility.
 */
package com.galratec.sandbox.utils;

import android.view.View;
import android.view.ViewPropertyAnimator;

public abstract class ViewAnimations {

    public static ViewPropertyAnimator animateOut(View listView) {
        return listView.animate()
                .setStartDelay(0)
                .setDuration(200)
                .scaleX(0)
                .scaleY(0);
    }

    public static ViewPropertyAnimator animateIn(View listView) {
        return listView.animate()
                .setStartDelay(0)
                .scaleX(1)
                .scaleY(1);
    }
}
