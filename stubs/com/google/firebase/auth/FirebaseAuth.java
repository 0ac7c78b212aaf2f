// Stand-in for Firebase Authentication (FirebaseAuth): signed out until a test signs a user in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is no auth server here: signInWithCredential fails, and the only way in is a test's own
 * signInForTest call. State listeners hear each change on the main looper.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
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

    /** Shrunk name of getCurrentUser, as the project calls it. */
    public FirebaseUser e() {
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

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new Exception("No authentication server in this build: "
                + credential.getProvider() + " sign-in is refused (tests use signInForTest)"));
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
