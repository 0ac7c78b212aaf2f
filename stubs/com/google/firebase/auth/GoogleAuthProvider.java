// Stand-in for Firebase Authentication (GoogleAuthProvider): wraps a Google ID token as a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        // Drops the access token and keeps only the ID token.
        return new AuthCredential("google.com", idToken);
    }
}
