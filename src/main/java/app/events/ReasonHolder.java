/*
 * Immutable event payload carrying one UpdateReason, fixed at construction and returned by
 * getReason().
 */
package app.events;

import com.galratec.sandbox.Utils.UpdateReason;

public class ReasonHolder {
    private final UpdateReason reason;

    public ReasonHolder(UpdateReason reason) {
        this.reason = reason;

    }

    public UpdateReason getReason() {
        return reason;
    }
}
