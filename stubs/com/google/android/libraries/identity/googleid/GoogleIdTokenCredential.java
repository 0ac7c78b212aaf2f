// Stand-in for Google Identity Services for Credential Manager (GoogleIdTokenCredential): reads a Google ID token credential's data.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    public static final String BUNDLE_KEY_PROFILE_PICTURE_URI =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI";

    private final String idToken;
    private final Uri profilePictureUri;

    private GoogleIdTokenCredential(String idToken, Uri profilePictureUri) {
        this.idToken = idToken;
        this.profilePictureUri = profilePictureUri;
    }

    /** Reads the credential data a credential provider returned. */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String token = data.getString(BUNDLE_KEY_ID_TOKEN);
        // A missing or empty token throws IllegalArgumentException here, where the real library
        // throws GoogleIdTokenParsingException.
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("The id token is missing from the credential data");
        return new GoogleIdTokenCredential(token, data.getParcelable(BUNDLE_KEY_PROFILE_PICTURE_URI));
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }
}
