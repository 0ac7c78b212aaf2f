/*
 * Provides a stable report id. getId loads it from preferences once and, when the stored value is
 * missing or empty, creates a random UUID and saves it. setId replaces it with a non-empty,
 * different id, and a separate player id is held in memory only.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppGame;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

public class ReportUserId {
    public final String keyName = "report_user_id";
    private String cachedId = null;
    /**
     * Play Games player id, empty until sign-in; kept apart from the report id.
     */
    private String playerId;

    public ReportUserId() { }

    private String generateId(){
        return UUID.randomUUID().toString();
    }

    private Preferences prefs() {
        return AppGame.getInstance().getPrefs();
    }

    private boolean isValid(String id){
        return id != null && !id.isEmpty();
    }

    private void saveId(String id){
        prefs().putString(keyName, id);
        prefs().flush();
    }

    public String getId(){
        if (cachedId == null){
            cachedId = prefs().getString(keyName, null);
            if (!isValid(cachedId)){
                cachedId = generateId();
                saveId(cachedId);
            }
        }
        return cachedId;
    }

    public void setId(String id){
        if (isValid(id)){
            // getId runs first, so with nothing stored, a UUID is generated and saved just before
            // being replaced.
            if (!getId().equals(id)) {
                cachedId = id;
                saveId(id);
            }
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String id) {
        playerId = id;
    }

    @Override
    public String toString() {
        // Goes through getId, so printing the object can create and persist an id.
        return getId();
    }
}
