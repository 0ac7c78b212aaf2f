/*
 * Reads map tuning values from AppServices.prefs by key; defaults() lists a fallback value for
 * each key, and the getters read those same keys. Only getImageTypes caches, so a change to
 * map_next_image_types after its first read is not seen by that instance.
 */
package app.module;

import java.util.HashMap;
import java.util.Map;

import app.attrs.AppServices;
import app.attrs.AppState;

public class MapSettings {
    private int[] cachedImageTypes = null;

    public static Map defaults() {
        Map map = new HashMap();

        map.put("map_next_image_types", "1");
        map.put("map_delay_time_in_minutes", 15);
        map.put("map_coins_amount", 500);
        map.put("map_coins_amount_reward", 1000);
        map.put("map_config_version", 1);
        map.put("map_close_after", 7);
        map.put("event_add_time_in_minutes", 60);
        map.put("event_alarm_minutes", 60);
        map.put("map_unlock_for_rewarded", 3);
        map.put("map_buy_after_rewarded", false);
        return map;
    }
    public int getEventAlarmMinutes() {
        return AppServices.prefs.getInt("event_alarm_minutes");
    }
    public boolean isBuyAfterRewarded() {
        return AppServices.prefs.getBoolean("map_buy_after_rewarded");
    }
    public int getCloseAfter() {
        return AppServices.prefs.getInt("map_close_after");
    }

    public int getCoinsAmount() {
        return AppServices.prefs.getInt("map_coins_amount");
    }
    public int getDelayMinutes() {
        return AppServices.prefs.getInt("map_delay_time_in_minutes");
    }

    /**
     * Parses the comma-separated list once per instance; the default "1" yields [1]. A non-numeric
     * entry makes Integer.parseInt throw a NumberFormatException.
     */
    public int[] getImageTypes() {
        if (cachedImageTypes==null) {
            final String[] items = AppServices.prefs.getString("map_next_image_types").split(",");
            cachedImageTypes=new int[items.length];
            for (int i=0; i < items.length; i++) {
                cachedImageTypes[i]=Integer.parseInt(items[i]);
            }
        }
        return cachedImageTypes;
    }



    /**
     * Stored in minutes, returned in seconds: the default 60 gives 3600.
     */
    public int getEventAddSeconds() {
        return AppServices.prefs.getInt("event_add_time_in_minutes")*60;
    }

    /**
     * Cycles through the configured types by position: with types [1,2,3], count 4 gives 4 % 3 =
     * 1, so type 2. Restricted mode returns 1 whatever the list holds.
     */
    public int getImageType(int count) {
        if(AppState.isRestricted()) {
            return 1;
        }
        int[] types = getImageTypes();
        return types[count % types.length];
    }

    public int getUnlockForRewarded() {
        return AppServices.prefs.getInt("map_unlock_for_rewarded");
    }
}
