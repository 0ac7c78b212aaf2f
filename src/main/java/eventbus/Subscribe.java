/*
 * A runtime annotation on methods that carries a thread mode, a sticky flag and a priority. The
 * defaults are delivery on the posting thread, not sticky, and priority 0.
 */
package eventbus;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an event handler for {@link EventBus}. The bus finds handlers through the subscriber
 * indexes (app.eventbus), which list each marked method by name, event type and thread mode.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;

    boolean sticky() default false;

    int priority() default 0;
}
