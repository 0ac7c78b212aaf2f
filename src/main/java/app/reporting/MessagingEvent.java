/*
 * Wraps one MessagingClientEvent that is set through a mutable Builder. build copies the builder's
 * current value into a new wrapper, so an untouched builder gives a wrapper whose event is null;
 * DEFAULT_INSTANCE is built that way.
 */
package app.reporting;

import com.google.firebase.messaging.k0_2;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEvent {
    private static final MessagingEvent DEFAULT_INSTANCE = builder().build();
    private final MessagingClientEvent event;

    MessagingEvent(MessagingClientEvent event) {
        this.event = event;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MessagingClientEvent getEvent() {
        return this.event;
    }

    /**
     * Returns the byte array produced by k0_2.a, to which this wrapper is passed.
     */
    public byte[] toByteArray() {
        return k0_2.a(this);
    }

    public static final class Builder {
        private MessagingClientEvent event = null;

        Builder() {
        }

        public MessagingEvent build() {
            return new MessagingEvent(this.event);
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public Builder setEvent(MessagingClientEvent value) {
            this.event = value;
            return this;
        }
    }
}
