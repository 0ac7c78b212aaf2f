package eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {
    Class getSubscriberClass();

    /** Should return the subscriber methods for the {@link #getSubscriberClass()}. */
    SubscriberMethod[] getSubscriberMethods();

    /**
     * May return null when there is no parent info, as in the abstract base.
     */
    SubscriberInfo getSuperSubscriberInfo();
}
