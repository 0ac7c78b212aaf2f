// Stand-in for androidx.credentials.CredentialOption (androidx.credentials AAR, see CredentialManager):
// one kind of credential that a request asks for.
package androidx.credentials;

import android.os.Bundle;

public abstract class CredentialOption {
    private final String type;
    private final Bundle requestData;

    protected CredentialOption(String type, Bundle requestData) {
        this.type = type;
        this.requestData = requestData;
    }
}
