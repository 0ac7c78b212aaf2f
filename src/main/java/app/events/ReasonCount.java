/*
 * Immutable pair of an UpdateReason and an int count, set in the constructor and read back through
 * getReason and getCount.
 */
package app.events;

import com.galratec.sandbox.Utils.UpdateReason;

public class ReasonCount {
    private final UpdateReason reason;
    private final int count;

    public ReasonCount(UpdateReason reason, int count) {
        this.reason = reason;
        this.count = count;
    }

    public UpdateReason getReason() {
        return reason;
    }

    public int getCount() {
        return count;
    }
}
