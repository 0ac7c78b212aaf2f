/*
 * Descriptor of one subscriber method: its name, single event type, thread mode, priority and
 * sticky flag, resolved later by reflection. The shorter constructors default to POSTING, priority
 * 0 and not sticky.
 */
package eventbus.subscriber;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethodInfo {
    /**
     * These fields are package-private so that subscriber info classes in this package can read
     * them directly.
     */
    final String methodName;
    final ThreadMode threadMode;
    final Class eventType;
    final int priority;
    final boolean sticky;

    public SubscriberMethodInfo(String methodName, Class eventType,
                                ThreadMode threadMode, int priority, boolean sticky) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    public SubscriberMethodInfo(String methodName, Class eventType) {
        this(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    public SubscriberMethodInfo(String methodName, Class eventType, ThreadMode threadMode) {
        this(methodName, eventType, threadMode, 0, false);
    }
}
