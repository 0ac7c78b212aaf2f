/*
 * Reports enabled only while the gate value is true and the base flag preference is enabled.
 */
package app.zenvadex;

import com.galratec.sandbox.Utils.FlagPreference;

import app.sdk.ValueHolder;

public class GatedBooleanOption extends FlagPreference {

    private final ValueHolder gate;

    public GatedBooleanOption(String key, ValueHolder gate, boolean defaultValue) {
        super(key, defaultValue);
        this.gate = gate;
    }

    @Override
    public boolean isEnabled() {
        return gate.getValue() && super.isEnabled();
    }
}
