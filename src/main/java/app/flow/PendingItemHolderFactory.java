/*
 * Provider that builds a new PendingItemHolder on each get call from the MapProgress its delegate
 * supplies. newInstance builds one from an existing MapProgress.
 */
package app.flow;

import app.maps.MapProgress;
import di.Provider;

public final class PendingItemHolderFactory implements Provider {
    private final Provider delegate;

    private PendingItemHolderFactory(Provider delegate) {
        this.delegate = delegate;
    }

    public static PendingItemHolderFactory of(Provider delegate) {
        return new PendingItemHolderFactory(delegate);
    }

    public static PendingItemHolder newInstance(MapProgress progress) {
        return new PendingItemHolder(progress);
    }

    @Override
    public PendingItemHolder get() {
        return newInstance((MapProgress) delegate.get());
    }
}
