// Stand-in for Firebase Authentication (FirebaseAuth): signed out until a test signs a user in.
package com.google.firebase.auth;

import android.os.Handler;
import android.util.Base64;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is no auth server here: a user is signed in only by a test's signInForTest, or by
 * signInWithCredential with a Google ID token that a test offered. State listeners hear each change
 * on the main looper.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept only in memory, so it is lost when the process ends, while the real SDK keeps the user
     * signed in across restarts.
     */
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    /** Test hook: signs in a Google-provider user with this uid and email. */
    public FirebaseUser signInForTest(String uid, String email) {
        currentUser = new FirebaseUser(uid, email, "google.com");
        notifyListeners();
        return currentUser;
    }

    /**
     * Signs in the account a Google ID token names (its "sub" and "email" claims). Such a token only
     * reaches the app when a test offered a credential; the token's signature is not checked.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String sub;
        String email;
        try {
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            sub = claims.getString("sub");
            email = claims.optString("email", null);
        } catch (RuntimeException | JSONException e) {
            // The real SDK fails with FirebaseAuthInvalidCredentialsException, but here the task
            // fails with a plain Exception with the same message, so callers that check the
            // exception type see a different class.
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired.", e));
        }
        currentUser = new FirebaseUser(uidFor(credential.getProvider(), sub), email, credential.getProvider());
        notifyListeners();
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** A stable 28-character uid per provider account, like the ones the service hands out. */
    private static String uidFor(String provider, String subject) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((provider + ":" + subject).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like the real SDK, a new listener hears the current state once. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) {
            post(() -> l.onAuthStateChanged(this));
        }
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) r.run();
        else new Handler(main).post(r);
    }
}
