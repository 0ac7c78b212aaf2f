// Stand-in for Google Sign-In (GoogleSignIn): signed out until a test signs an account in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** Test hook: the account that a sign-in activity would hand back. */
    public static void signInForTest(String accountId) {
        account = new GoogleSignInAccount(accountId);
    }

    public static void signOutForTest() {
        account = null;
    }

    /** The result of the sign-in screen: the test's account, else SIGN_IN_REQUIRED (4). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored here; only signInForTest decides the result, while the SDK reads
        // it from data.
        GoogleSignInAccount a = account;
        if (a == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        return Tasks.forResult(a);
    }
}
