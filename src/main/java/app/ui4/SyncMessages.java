/*
 * Restricts localization to five synchronization message keys. Any other key maps to an empty
 * string. It can also report the longest translated text among those keys.
 */
package app.ui4;

import com.galratec.sandbox.tools.Translations;

import java.util.HashSet;

public class SyncMessages {
    HashSet syncKeys;

    public SyncMessages() {
        syncKeys = new HashSet();
        syncKeys.add("SYNCHRONIZE_CALCULATE");
        syncKeys.add("SYNCHRONIZE_IN_PROGRESS");
        syncKeys.add("SYNCHRONIZE_ALL_SYNC");
        syncKeys.add("START_SYNCHRONIZATION");
        syncKeys.add("LOAD_FROM_CLOUD");
    }

    public String localizeKey(String key) {
        if (syncKeys.contains(key)) {
            return Translations.get(key);
        }
        return "";
    }

    public String getLongestMessage() {
        String result = "";
        // HashSet iteration order is unspecified, so when two translations tie in length, either
        // one may be returned. The result stays "" only if every translation is empty.
        for (Object obj : syncKeys) {
            String s = Translations.get((String)obj);
            if(s.length() > result.length()) {
                result = s;
            }
        }
        return result;
    }
}
