/*
 * Holds one SignInStatus set at construction; the field is protected, so subclasses may reassign
 * it.
 */
package app.events;

import com.galratec.sandbox.Utils.SignInStatus;

public class StatusHolder {

    protected SignInStatus status;

    public StatusHolder(SignInStatus status) {
        this.status = status;
    }

    public SignInStatus getStatus() {
        return status;
    }
}
