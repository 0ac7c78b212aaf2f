/*
 * Caches one boolean preference, read lazily from the game's preferences. Writes are flushed at
 * once and update the cache, and a disabled flag always reads false.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppGame;
import com.badlogic.gdx.Gdx;

public class FlagPreference {
    Boolean cached;
    boolean defaultValue = false;
    String key;
    boolean enabled = true;

    public FlagPreference(String key){
        this.key = key;
    }

    public Boolean get(){
        if (!isEnabled()) return false;
        // Read once only; later calls return the cached value, so changes to the stored preference
        // made elsewhere are not seen.
        if (cached == null) {
            cached = AppGame.getInstance().getPrefs().getBoolean(key, defaultValue);
        }
        return cached;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public void set(boolean value) {
        if (value && !isEnabled()) return; // Cannot be turned on while disabled
        // Without a running app or game instance, nothing is written and the cache keeps its old
        // value.
        if (Gdx.app != null && AppGame.getInstance() != null) {
            AppGame.getInstance().getPrefs().putBoolean(key, value);
            AppGame.getInstance().getPrefs().flush();
            cached = value;
        }
    }

    /**
     * defaultValue matters only for the first read, when the key has no stored value.
     */
    public FlagPreference(String key, boolean defaultValue){
        this(key);
        this.defaultValue = defaultValue;
    }
}
