/*
 * Signs the current user out in a fixed order. First it starts an asynchronous removal of this
 * device's messaging token for the user. Next it clears stored credentials for each linked sign-in
 * provider. Then it signs out of Firebase and stores the logged-out flag in preferences. Last, the
 * Glide disk cache is cleared on a background thread and the memory cache afterwards on the UI
 * thread. The cache clearing runs even when no user is signed in.
 */
package com.galratec.sandbox.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import repository.FirebaseRepository;

public abstract class AuthUtils {
    private static final String TAG = "t1";

    static String getTag(){
        return TAG;
    }

    /**
     * Matches the provider id string exactly; any other id, such as a password provider, falls
     * through with no action.
     */
    private static void signOutProvider(String providerId, FragmentActivity activity){
        switch (providerId){
            case "facebook.com":
                clearFacebookSession(activity.getApplicationContext());
                break;
            case "google.com":
                clearGoogleCredentials(activity);
                break;
        }

    }

    private static void clearFacebookSession(Context applicationContext) {
        /* TODO  find the way how to unauthorize the user from facebook API if he signed in by
            email or google.
         */
    }

    /**
     * Ends the Firebase session and stores false for the logged-in flag, so the preferences agree
     * with the signed-out state.
     */
    private static void signOutFirebase(Context applicationContext){
        FirebaseAuth.getInstance().signOut();
        LoginPreferences.setLoggedIn(applicationContext, Boolean.FALSE);
    }

    private static void clearGoogleCredentials(FragmentActivity activity) {
        CredentialManager credentialManager = CredentialManager.create(activity);
        // Clearing is asynchronous and its outcome is only logged, so signOut does not wait for
        // it. The callback runs on the activity's main executor.
        credentialManager.clearCredentialStateAsync(
                new ClearCredentialStateRequest(),
                new CancellationSignal(),
                activity.getMainExecutor(),
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(@NonNull Void v) {
                        Logger2.debug(getTag(), "Credential state cleared");
                    }
                    @Override
                    public void onError(@NonNull ClearCredentialException e) {
                        Logger2.error(getTag(), "Error clearing credential state", e);
                    }
                });
    }

    public static void signOut(FragmentActivity activity) {
        /* this method identify provider of the login to correctly sing out of his account
            while clearing cache and temporary files
         */
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // Get the token we need to unregister
                FirebaseMessaging.getInstance()
                        .getToken().addOnCompleteListener(fcmTask -> {
                            if (fcmTask.isSuccessful()) {
                                String registrationToken = fcmTask.getResult();
                                // A failed lookup or a null token skips removal without any error
                                // report.
                                if (registrationToken != null) {
                                    // Unregister the token for this user
                                    FirebaseRepository.getInstance(activity.getApplicationContext()).removeRegistrationToken(registrationToken, user.getUid());
                                }
                            }
                        });
                // getProviderData lists every provider linked to the account, so a user linked to
                // both google.com and facebook.com gets both handlers.
                List<? extends UserInfo>  providers = user.getProviderData();

            for (UserInfo authProvider : providers) {
                signOutProvider(authProvider.getProviderId(), activity);
            }

            signOutFirebase(activity.getApplicationContext());
        }
        // Runs whether or not a user was signed in, so each call clears the image caches.
        new SignOutTask(activity).start2();
    }


    /**
     * Clears the app cache in the background
     */
    private static class SignOutTask {
        /**
         * Held only to post the memory clear back to the UI thread; Glide itself is reached
         * through the application context.
         */
        private final Activity activity;
        private Context appContext;

        public SignOutTask(Activity activity) {
            this.activity = activity;
            this.appContext = activity.getApplicationContext();
        }

        private void runInBackground() {
            // Glide requires clearDiskCache off the main thread and clearMemory on it, hence the
            // worker thread followed by runOnUiThread.
            new Thread(() -> {
                clearGlideCache();
                activity.runOnUiThread(this::clearGlideMemory);
            }).start();
        }

        protected Void clearGlideCache() {
            Glide.get(appContext.getApplicationContext()).clearDiskCache();
            return null;
        }

        /**
         * Each call starts a new thread; nothing prevents two clears from overlapping.
         */
        public void start2() {
            runInBackground();
        }

        protected void clearGlideMemory() {
            Glide.get(appContext.getApplicationContext()).clearMemory();
        }

    }
}
