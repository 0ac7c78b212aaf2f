// Stand-in for androidx.credentials.exceptions.GetCredentialException (androidx.credentials AAR, see
// androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    /**
     * Ignores type; androidx's getType returns it.
     */
    protected GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage != null ? errorMessage.toString() : null);
    }
}
