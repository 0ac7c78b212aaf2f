package app.eventbus;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.activities.MainActivity;

import analytics.MediationManager;

import app.attrs.DescriptorListener;
import app.events.AmountHolder;
import app.events.TitleHolder;
import app.events.ToggleFlag;

import eventbus.subscriber.b_2;
import eventbus.subscriber.c_2;
import eventbus.subscriber.d_2;
import eventbus.subscriber.e;

import java.util.HashMap;
import java.util.Map;

/**
 * A fixed lookup table, filled once when the class loads. These subscribers are separate from
 * those in ScreenSubscriberIndex.
 */
public class ActivitySubscriberIndex implements d_2 {

  private static final Map<Class<?>, c_2> subscriberInfoByClass = new HashMap<>();

  static {

    register(new b_2(MainActivity.class, true, new e[] {
      new e("OnCoinsDataChange", AmountHolder.class),
    }));

    register(new b_2(DescriptorListener.class, true, new e[] {
      new e("onDescriptorDataChange", TitleHolder.class),
    }));

    register(new b_2(AndroidLauncher.class, true, new e[] {
      new e("AAAA", Integer.class),
    }));

    register(new b_2(MediationManager.class, true, new e[] {
      new e("onPremiumChange", ToggleFlag.class),
    }));
  }

  /**
   * HashMap.put replaces silently, so a class registered twice keeps only its last entry list.
   */
  private static void register(c_2 info) {
    subscriberInfoByClass.put(info.b(), info);
  }

  /**
   * Lookup is by exact class; a class that is not registered yields null, even when its superclass
   * is registered.
   */
  @Override
  public c_2 a(Class<?> subscriberClass) {
    c_2 info = subscriberInfoByClass.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
