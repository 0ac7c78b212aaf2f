/*
 * Immutable pair of an UpdateReason and an int amount, set in the constructor and read back
 * through getReason and getAmount.
 */
package app.events;

import com.galratec.sandbox.Utils.UpdateReason;

public class ReasonAmount {
    private final UpdateReason reason;
    private final int amount;

    public ReasonAmount(UpdateReason reason, int amount) {
        this.reason = reason;
        this.amount = amount;
    }

    public UpdateReason getReason() {
        return reason;
    }

    public int getAmount() {
        return amount;
    }
}
