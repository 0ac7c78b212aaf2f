// Stand-in for androidx.credentials.exceptions.NoCredentialException (androidx.credentials AAR, see
// androidx.credentials.CredentialManager): no credential is available for the request.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(CharSequence errorMessage) {
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", errorMessage);
    }
}
