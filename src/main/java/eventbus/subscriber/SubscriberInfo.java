package eventbus.subscriber;

import eb.o_2;

public interface SubscriberInfo {
    Class getSubscriberClass();

    /** Should return the subscriber methods for the {@link #getSubscriberClass()}. */
    o_2[] getSubscriberMethods();

    /**
     * May return null when there is no parent info, as in the abstract base.
     */
    SubscriberInfo getSuperSubscriberInfo();
}
