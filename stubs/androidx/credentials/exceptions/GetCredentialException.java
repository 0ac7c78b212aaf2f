// Stand-in for androidx.credentials.exceptions.GetCredentialException (androidx.credentials AAR, see
// androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    private final String type;

    protected GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage != null ? errorMessage.toString() : null);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
