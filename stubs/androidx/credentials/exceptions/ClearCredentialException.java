// Stand-in for androidx.credentials.exceptions.ClearCredentialException (androidx.credentials AAR, see
// androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

/**
 * Unlike the library class, this stub keeps no credential exception type, only the message.
 */
public abstract class ClearCredentialException extends Exception {
    protected ClearCredentialException(CharSequence errorMessage) {
        super(errorMessage != null ? errorMessage.toString() : null);
    }
}
