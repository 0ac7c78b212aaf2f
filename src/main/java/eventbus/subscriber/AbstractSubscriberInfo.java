/*
 * Resolves a subscriber class's methods by name through reflection and wraps each one, with its
 * event type, thread mode, priority and sticky flag, into a SubscriberMethod. A method that cannot
 * be found is reported as an EventBusException. The super subscriber info is built on demand by
 * instantiating a configured class through its no-argument constructor, or is null when none was
 * given. Subclasses decide which method names and settings to resolve and call
 * createSubscriberMethod for each.
 */
package eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscriber info that looks up subscriber methods of its class by name via reflection.
 */
public abstract class AbstractSubscriberInfo implements SubscriberInfo {
    private final Class subscriberClass;
    private final Class superClass;
    private final boolean eventInheritance;

    protected AbstractSubscriberInfo(Class subscriberClass, Class superSubscriberClass, boolean eventInheritance) {
        this.subscriberClass = subscriberClass;
        this.superClass = superSubscriberClass;
        this.eventInheritance = eventInheritance;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    protected SubscriberMethod createSubscriberMethod(String methodName, Class eventType,
                                         ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod only sees methods declared on subscriberClass itself, not
            // inherited ones, and only those whose single parameter type is exactly eventType.
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        // A null superClass ends the chain of subscriber infos.
        if (superClass == null) {
            return null;
        }

        try {
            // Each call creates a new instance, so superClass must implement SubscriberInfo
            // (otherwise a ClassCastException) and have an accessible no-argument constructor
            // (otherwise a wrapped RuntimeException).
            return (SubscriberInfo) superClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
