/*
 * Builds map picture items from two names, deriving each item's id and description from a storage
 * path, and lists one item per flag stored in MapFlagStore.
 */
package app.maps;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import preferences.SettingsLoader;

public class MapItemFactory {

    private final Preferences prefs;
    private final MapFlagStore flagStore;

    public MapItemFactory(Preferences prefs, MapFlagStore flagStore) {
        this.prefs = prefs;
        this.flagStore = flagStore;
    }

    public MapItem createItem(String name, String name2) {

        String description = buildPath(name, name2).replace("/", "@");
        String id = "img_" + description;

        MapItem item = new MapItem(id);
        SettingsLoader.applyStoredFlags(prefs, item);
        SettingsLoader.applyStoredStyle(prefs, item);

        // These setters run after the stored settings are applied, so their values are the ones
        // kept; setName receives name2 and setName2 receives name.
        item.setType((byte) 7);
        item.setName(name2);
        item.setDescription(description);
        item.setName2(name);
        return item;
    }

    public ArrayList loadItems() {
        HashMap flags = flagStore.getFlags();
        ArrayList result = new ArrayList();
        for (Object entry : flags.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // The flag's key becomes name and its value becomes name2.
            result.add(createItem((String) e.getKey(), (String) e.getValue()));
        }
        return result;
    }

    public String buildPath(String name, String name2) {
        return String.format("%s/%s/%s", "Android/data/com.galratec.sandbox/map", name, name2);
    }
}
