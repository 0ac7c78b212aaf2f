/*
 * A static facade that builds a greenrobot EventBus on first use from one shared builder and
 * passes register, unregister, post and postSticky to it. Adding a new index or calling clear
 * drops the built bus, so the next call builds a fresh one with every index added so far. The
 * builder turns off no-subscriber logging and no-subscriber events.
 */
package eventbus;

import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.ScreenSubscriberIndex;

/**
 * The program's one event bus: a static facade over greenrobot's EventBus. Handlers are found
 * through the subscriber indexes; ScreenSubscriberIndex is always there, others are added with
 * addIndex before the classes they list register.
 */
public final class EventBus {

    /**
     * Stores index classes rather than instances, so a second instance of an index class already
     * added is ignored.
     */
    private static final List<Class<?>> indexes = new ArrayList<>();
    private static final EventBusBuilder builder = org.greenrobot.eventbus.EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false);
    private static org.greenrobot.eventbus.EventBus bus;

    static {
        addIndex(new ScreenSubscriberIndex());
    }

    private EventBus() {
    }

    /**
     * Adds an index once per index class; a new index starts a new bus, so call it before any
     * register.
     */
    public static synchronized void addIndex(SubscriberInfoIndex index) {
        if (indexes.contains(index.getClass())) {
            return;
        }
        indexes.add(index.getClass());
        builder.addIndex(index);
        // The next bus() call builds a new bus, and subscribers registered on the old bus are not
        // carried over.
        bus = null;
    }

    /**
     * Synchronized together with addIndex and clear, so a build never overlaps a change to the
     * builder or to the bus field.
     */
    private static synchronized org.greenrobot.eventbus.EventBus bus() {
        if (bus == null) {
            bus = builder.build();
        }
        return bus;
    }

    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus b = bus();
        // Skipping a subscriber that is already registered avoids the exception greenrobot throws
        // on registering twice.
        if (!b.isRegistered(subscriber)) {
            b.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            bus().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        bus().post(event);
    }

    public static void postSticky(Object event) {
        bus().postSticky(event);
    }

    /**
     * Drops every subscriber and sticky event: the next call starts a fresh bus.
     */
    public static synchronized void clear() {
        bus = null;
    }
}
