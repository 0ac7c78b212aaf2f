/*
 * Adds an enabled flag to a lockable int value; setEnabled calls notifyChanged only on a real
 * change, and the int constructor starts disabled.
 */
package com.galratec.sandbox.tools;

import com.galratec.sandbox.Utils.LockableIntValue;

public class Toggle extends LockableIntValue {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public Toggle(boolean isOn) {
        enabled = isOn;
    }

    public void setEnabled(boolean isOn) {
        if (enabled != isOn) {
            enabled = isOn;
            notifyChanged();
        }
    }

    public Toggle(int value) {
        super(value);
        enabled = false;
    }
}
