package app.flow;

import com.galratec.sandbox.Utils.PopupManager;

import t9.c_2;

/**
 * get() builds a new listener on each call. The delegate must yield a PopupManager, or the cast
 * throws.
 */
public final class BackToMainListenerFactory implements c_2 {
    private final c_2 delegate;

    private BackToMainListenerFactory(c_2 delegate) {
        this.delegate = delegate;
    }

    public static BackToMainListenerFactory of(c_2 delegate) {
        return new BackToMainListenerFactory(delegate);
    }

    public static BackToMainListener newInstance(PopupManager gameState) {
        return new BackToMainListener(gameState);
    }

    @Override
    public BackToMainListener get() {
        return newInstance((PopupManager) delegate.get());
    }
}
