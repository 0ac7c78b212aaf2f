/*
 * Provider that creates a fresh ItemConsumer on every get, resolving its MapProgress from
 * itemProvider and its SaveSync from trackerProvider.
 */
package app.flow;

import app.banners.SaveSync;
import app.maps.MapProgress;
import di.Provider;

public final class ItemConsumerFactory implements Provider {
    private final Provider itemProvider;
    private final Provider trackerProvider;

    private ItemConsumerFactory(Provider itemProvider, Provider trackerProvider) {
        this.itemProvider = itemProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ItemConsumerFactory of(Provider itemProvider, Provider trackerProvider) {
        return new ItemConsumerFactory(itemProvider, trackerProvider);
    }

    public static ItemConsumer newInstance(MapProgress sink, SaveSync tracker) {
        return new ItemConsumer(sink, tracker);
    }

    @Override
    public ItemConsumer get() {
        // Each get builds a new consumer, so an item set on one instance is not visible to
        // another. A provider that yields another type makes its cast throw.
        return newInstance((MapProgress) itemProvider.get(), (SaveSync) trackerProvider.get());
    }
}
