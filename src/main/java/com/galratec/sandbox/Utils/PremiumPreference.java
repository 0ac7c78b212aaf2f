/*
 * A FlagPreference usable only while AppState.isRestricted() is true and the base flag is enabled.
 */
package com.galratec.sandbox.Utils;

import app.attrs.AppState;

public class PremiumPreference extends FlagPreference {

    public PremiumPreference(String key) {
        super(key);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && AppState.isRestricted();
    }
}
