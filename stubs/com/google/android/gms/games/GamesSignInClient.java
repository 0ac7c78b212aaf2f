// Stand-in for Play Games Services v2 (GamesSignInClient): reports the test's sign-in state.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player() != null));
    }

    /** No sign-in screen here: the result is what a test set with PlayGames.signInForTest. */
    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }
}
