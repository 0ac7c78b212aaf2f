/*
 * Supplies EventBus with a prebuilt table of subscriber methods for five classes, bound by method
 * name and event type. The static block fills the map once at class load, and getSubscriberInfo is
 * the bus's lookup into it.
 */
package app.eventbus;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.activities.MainActivity;

import analytics.MediationManager;

import core.Logger2Impl;

import app.attrs.DescriptorListener;
import app.events.AmountHolder;
import app.events.ScreenFlag;
import app.events.TitleHolder;
import app.events.ToggleFlag;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

public class ActivitySubscriberIndex implements SubscriberInfoIndex {

  private static final Map<Class<?>, SubscriberInfo> subscriberInfoByClass = new HashMap<>();

  static {

    // true lets the bus also search superclasses; entries without a thread mode are delivered on
    // the posting thread, not sticky, at default priority.
    register(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("OnCoinsDataChange", AmountHolder.class),
    }));

    register(new SimpleSubscriberInfo(DescriptorListener.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onDescriptorDataChange", TitleHolder.class),
    }));

    register(new SimpleSubscriberInfo(AndroidLauncher.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("AAAA", Integer.class),
    }));

    register(new SimpleSubscriberInfo(MediationManager.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onPremiumChange", ToggleFlag.class),
    }));

    register(new SimpleSubscriberInfo(Logger2Impl.class, true, new SubscriberMethodInfo[] {
      new SubscriberMethodInfo("onScreenChange", ScreenFlag.class),
    }));
  }

  /**
   * put replaces any earlier entry for the same class; each class here is registered once.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfoByClass.put(info.getSubscriberClass(), info);
  }

  /**
   * Returns the stored entry or null for an unlisted class, which tells the bus this index has
   * nothing for it.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = subscriberInfoByClass.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
