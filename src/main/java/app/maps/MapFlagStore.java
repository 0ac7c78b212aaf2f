/*
 * Stores true flags in preferences under keys of the form map|first|second and reads them all back
 * as a map from the second part to the third.
 */
package app.maps;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class MapFlagStore {

    private final Preferences prefs;

    public MapFlagStore(Preferences prefs) {
        this.prefs = prefs;
    }

    private String key(String name, String taskName) { return String.format("%s|%s|%s", "map", name, taskName); }

    public void markFlag(String taskName, String name) {
        prefs.putBoolean(key(taskName, name), true);
        prefs.flush();
    }

    public HashMap getFlags() {
        Map all = prefs.get();
        HashMap result = new HashMap();
        for (Object entry : all.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue().equals(true)) {
                String key = (String) e.getKey();
                // split takes a regex, so the separator must be escaped
                String[] parts = key.split("\\|");
                // Keys with more or fewer parts are skipped, and the first part is not checked.
                // When two keys share a middle part, only one value is kept: whichever the
                // iteration visits last.
                if (parts.length == 3) {
                    result.put(parts[1], parts[2]);
                }
            }
        }
        return result;
    }
}
