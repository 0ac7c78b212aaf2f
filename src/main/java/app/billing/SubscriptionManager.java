/*
 * Holds the current subscription id and a date value, persists them to the game preferences and
 * classifies product ids by prefix. Static helpers build the monthly and yearly ids with the
 * economy's locale suffix. They also test whether an id is a weekly, monthly or yearly
 * subscription. The instance lists the product ids for the store. load posts a ToggleFlag event
 * only when the stored values differ from those in memory, and setSubscriptionType saves at once.
 */
package app.billing;

import com.badlogic.gdx.Gdx;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.events.ToggleFlag;

/**
 * Subscribe status and current user subscription status
 */
public class SubscriptionManager {
    protected SubscriptionStore store = new SubscriptionStore();

    private String subscriptionType = "";
    private long subscriptionDate = 0L;


    public static String monthlyId() {
        return buildId("subscribe.month", AppServices.economy.getLocaleSuffix());
    }

    /**
     * Joins with a dot only when segment is non-empty: ("subscribe.month", "2") gives
     * "subscribe.month.2", while an empty segment returns "subscribe.month" unchanged.
     */
    protected static String buildId(String prefix, String segment) {
        if (!segment.isEmpty()) {
            return prefix + "." + segment;
        }
        return prefix;
    }

    public static String yearlyId() {
        return buildId("subscribe.year", AppServices.economy.getLocaleSuffix());
    }


    /**
     * Prefix match, so locale variants such as "subscribe.month.3" also count; null is never
     * monthly.
     */
    public static boolean isMonthly(String identifier) {
        return identifier != null && identifier.startsWith("subscribe.month");
    }

    public static boolean isSubscription(String identifier) {
        return isYearly(identifier) || isMonthly(identifier) || isWeekly(identifier);
    }

    static boolean isWeekly(String identifier) {
        return identifier != null && identifier.startsWith("subscribe_week_cheep");
    }

    public static boolean isYearly(String identifier) {
        return identifier != null && identifier.startsWith("subscribe.year");
    }


    /**
     * Clears only the in-memory values; nothing is written to preferences until save runs.
     */
    public void reset() {
        subscriptionType = "";
        subscriptionDate = 0L;
    }

    public List consumableIds() {
        ArrayList<String> items = new ArrayList<>();
        items.add("consume.tier1");
        items.add("consume.tier2");
        items.add("consume.tier3");
        items.add("consume.tier4");
        items.add("consume.world");
        items.add("consume.tier1.promotion");
        items.add("consume.tier2.promotion");
        return items;
    }

    /**
     * Three base ids, plus a yearly and a monthly variant for each suffix 1 to 5, make 13 ids in
     * all.
     */
    public List subscriptionIds() {
        ArrayList<String> items = new ArrayList<>();
        items.add("subscribe.month");
        items.add("subscribe.year");
        items.add("subscribe_week_cheep");
        for (int i = 1; i <= 5 ; i++) {
            String loc = String.valueOf(i);
            items.add(buildId("subscribe.year", loc));
            items.add(buildId("subscribe.month", loc));
        }

        return items;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public boolean isSubscribed() {
        return isYearly(subscriptionType) || isMonthly(subscriptionType) || isWeekly(subscriptionType);
    }

    public void load() {
        String loadedSubscriptionType = AppGame.getInstance().getPrefs().getString("subscriptionType", "");
        long loadedSubscriptionDate = AppGame.getInstance().getPrefs().getLong("subscriptionDate", 0);

        Gdx.app.log("PURCHASE", String.format("Load subscription %s with timeout %d ",
                subscriptionType,
                subscriptionDate));

        // When preferences hold exactly what is already in memory the method returns early, so no
        // ToggleFlag event is posted.
        if (loadedSubscriptionType.equals(subscriptionType) &&
                subscriptionDate == loadedSubscriptionDate) {
            return;
        }
        subscriptionType = loadedSubscriptionType;
        subscriptionDate = loadedSubscriptionDate;
        EventBus.post(new ToggleFlag(isSubscribed()));
    }

    public void save() {
        AppGame.getInstance().getPrefs().putString("subscriptionType", subscriptionType);
        AppGame.getInstance().getPrefs().putLong("subscriptionDate", subscriptionDate);
        AppGame.getInstance().getPrefs().flush();
    }

    /**
     * The change is tracked only when the type differs, but save runs on every call.
     */
    public void setSubscriptionType(String type) {
        if (!subscriptionType.equals(type)) {
            AppServices.pictureRepository.trackPlace("log_set_subscription", type);
        }
        subscriptionType = type;
        save();
    }
}
