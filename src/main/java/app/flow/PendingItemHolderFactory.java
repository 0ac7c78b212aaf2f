package app.flow;

import app.maps.MapProgress;
import t9.c_2;

/**
 * get() builds a new holder on each call. The delegate must yield a MapProgress, or the cast
 * throws.
 */
public final class PendingItemHolderFactory implements c_2 {
    private final c_2 delegate;

    private PendingItemHolderFactory(c_2 delegate) {
        this.delegate = delegate;
    }

    public static PendingItemHolderFactory of(c_2 delegate) {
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
