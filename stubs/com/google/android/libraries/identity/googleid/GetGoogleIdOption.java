// Stand-in for Google Identity Services for Credential Manager (GetGoogleIdOption): asks for a Google ID token.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

/** A request for a credential of type GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL. */
public class GetGoogleIdOption extends CredentialOption {

    private GetGoogleIdOption(Builder b) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData(b));
    }

    private static Bundle requestData(Builder b) {
        Bundle data = new Bundle();
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID", b.serverClientId);
        data.putBoolean("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS", b.filterByAuthorizedAccounts);
        data.putBoolean("com.google.android.libraries.identity.googleid.BUNDLE_KEY_AUTO_SELECT_ENABLED", b.autoSelectEnabled);
        return data;
    }

    /**
     * Unlike the library's Builder, this one has no setNonce or associateLinkedAccounts.
     */
    public static class Builder {
        private String serverClientId;
        private boolean filterByAuthorizedAccounts = true;
        private boolean autoSelectEnabled;

        public Builder setFilterByAuthorizedAccounts(boolean value) {
            filterByAuthorizedAccounts = value;
            return this;
        }

        public Builder setServerClientId(String value) {
            serverClientId = value;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean value) {
            autoSelectEnabled = value;
            return this;
        }

        public GetGoogleIdOption build() {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            return new GetGoogleIdOption(this);
        }
    }
}
