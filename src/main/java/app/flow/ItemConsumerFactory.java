package app.flow;

import app.banners.SaveSync;
import app.maps.MapProgress;
import t9.c_2;

/**
 * get() builds a new consumer on each call. The first provider must yield a MapProgress and the
 * second a SaveSync, or the casts throw.
 */
public final class ItemConsumerFactory implements c_2 {
    private final c_2 itemProvider;
    private final c_2 trackerProvider;

    private ItemConsumerFactory(c_2 itemProvider, c_2 trackerProvider) {
        this.itemProvider = itemProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ItemConsumerFactory of(c_2 itemProvider, c_2 trackerProvider) {
        return new ItemConsumerFactory(itemProvider, trackerProvider);
    }

    public static ItemConsumer newInstance(MapProgress sink, SaveSync tracker) {
        return new ItemConsumer(sink, tracker);
    }

    @Override
    public ItemConsumer get() {
        return newInstance((MapProgress) itemProvider.get(), (SaveSync) trackerProvider.get());
    }
}
