// Stand-in for androidx.credentials.CredentialManager (androidx.credentials, an AAR that reaches the
// device's credential providers): no provider holds an account, so a request fails with
// NoCredentialException until a test's own call offers a credential with offerCredential.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    private static Credential offered;

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /** For tests: the credential that the next requests return; null clears it. */
    public static synchronized void offerCredential(Credential credential) {
        offered = credential;
    }

    private static synchronized Credential offered() {
        return offered;
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        final Credential credential = offered();
        executor.execute(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                return;
            }
            if (credential == null || request.getCredentialOptions().isEmpty()) {
                callback.onError(new NoCredentialException("No credentials available"));
            } else {
                callback.onResult(new GetCredentialResponse(credential));
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // Always reports success without reaching a provider. The library passes the request to
        // the credential providers, which can fail with ClearCredentialException.
        executor.execute(() -> callback.onResult(null));
    }
}
