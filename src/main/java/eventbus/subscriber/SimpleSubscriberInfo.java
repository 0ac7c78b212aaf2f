/*
 * Subscriber info built from a fixed array of method descriptors, with no super subscriber info.
 * Each call to getSubscriberMethods resolves every descriptor by reflection into a new array.
 */
package eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

public class SimpleSubscriberInfo extends AbstractSubscriberInfo {

    private final SubscriberMethodInfo[] subscriberMethodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, boolean eventInheritance,
                                SubscriberMethodInfo[] subscriberMethodInfos) {
        // Passing null as the super class makes getSuperSubscriberInfo return null.
        super(subscriberClass, null, eventInheritance);
        this.subscriberMethodInfos = subscriberMethodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        int length = subscriberMethodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = subscriberMethodInfos[i];
            methods[i] = createSubscriberMethod(info.methodName, info.eventType, info.threadMode,
                    info.priority, info.sticky);
        }
        return methods;
    }
}
