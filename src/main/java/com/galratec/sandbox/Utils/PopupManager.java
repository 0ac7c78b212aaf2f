/*
 * Tracks open popups in a stack and defers overlays until the stack is empty. push registers a
 * close handler, the shared close listeners and the view itself, then runs every open listener.
 * The close handler removes the view, settles the ad state and shows the next waiting overlay.
 * Overlays reach the stack through showScreen and pushWithAdCheck, which shows an ad first when
 * one is ready.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.sdk.DismissableView;
import app.sdk.ShowableOverlay;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;

public class PopupManager {
    private final Queue stack = new Queue();
    private final Array closeListeners = new Array();
    private final Array openListeners = new Array();

    private final Queue pendingScreens = new Queue(); // Shown once the stack is empty
    private boolean adPending = false;

    private void showScreen(ShowableOverlay view) {

        view.show();
        pushWithAdCheck(view);
    }

    public void push(DismissableView view, boolean adEnabled) {
        // Removes by identity, so equal but distinct views stay. When this empties the stack, the
        // first waiting overlay is shown, and it then pushes itself.
        Runnable onClose = () -> {
            stack.removeValue(view, true);
            if (adEnabled && !AppState.isRestricted()) {
                adPending = false;
                AppServices.ads.onPopupClosed();
            }
            if (isEmpty() && !pendingScreens.isEmpty()) {
                showScreen((ShowableOverlay) pendingScreens.removeFirst());
            }
        };
        if (adEnabled && !AppState.isRestricted()) {
            adPending = true;
        }
        // The view's own handler is registered ahead of the shared close listeners.
        view.addOnCloseListener(onClose);

        // Close listeners are copied onto the view at push time, so a listener added later reaches
        // only views pushed afterwards.
        for (Object l : closeListeners) {
            view.addOnCloseListener((Runnable) l);
        }
        stack.addLast(view);

        for (Object l : openListeners) {
            ((Runnable) l).run();
        }
    }

    public void pushWithAdCheck(DismissableView owner) {
        // When an ad is ready, it is shown and the push is flagged, so closing the view reports
        // back to the ad service.
        boolean willWaitAd = AppServices.ads.isReady();
        if (willWaitAd) {
            AppServices.ads.show();
        }
        push(owner, willWaitAd);
    }

    public void addCloseListener(Runnable callback) {
        closeListeners.add(callback);
    }

    public void addOpenListener(Runnable callback) {
        openListeners.add(callback);
    }

    public void showOrQueue(ShowableOverlay view) {
        if (isEmpty()) {
            showScreen(view);
        } else {
            pendingScreens.addLast(view);
        }
    }

    public boolean closeTop() {
        // The stack entry is removed only by the handler registered in push, not here.
        if (stack.size > 0) {
            ((DismissableView) stack.last()).close();
            return true;
        }
        return false;
    }

    public DismissableView top() {
        return stack.size > 0 ? (DismissableView) stack.last() : null;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean isAdPending() {
        return adPending;
    }

    public int size() {
        return stack.size;
    }
}
