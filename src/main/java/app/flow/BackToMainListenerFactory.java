/*
 * Provider that builds a fresh BackToMainListener on each get call, taking the PopupManager from a
 * delegate provider. newInstance builds one directly from a PopupManager the caller already holds.
 */
package app.flow;

import com.galratec.sandbox.Utils.PopupManager;

import di.Provider;

public final class BackToMainListenerFactory implements Provider {
    private final Provider delegate;

    private BackToMainListenerFactory(Provider delegate) {
        this.delegate = delegate;
    }

    public static BackToMainListenerFactory of(Provider delegate) {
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
