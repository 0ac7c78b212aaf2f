/*
 * Wraps a single UpdateReason in an immutable object; getReason() returns the value passed in.
 */
package app.events;

import com.galratec.sandbox.Utils.UpdateReason;

public class ReasonWrapper {
    private final UpdateReason reason;

    public ReasonWrapper(UpdateReason reason) {
        this.reason = reason;
    }

    public UpdateReason getReason() {
        return reason;
    }
}
