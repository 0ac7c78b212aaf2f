/*
 * Drives Google sign-in: a button asks the Credential Manager for a Google ID token, the token
 * becomes a Firebase credential, and an auth-state listener reacts to the signed-in user. That
 * listener is active only between onStart and onStop. It first checks that the profile is active
 * and then that it exists. A missing profile opens the create-profile screen with the picture URL
 * kept in largeImageUrl, while an existing one registers the messaging token and loads the
 * profile. Failure paths report an error or log it and hide the loading indicator, while success
 * continues only through the listener.
 */
package com.galratec.sandbox.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.View;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import app.attrs.AppServices;
import app.attrs.AppState;
import app.callback.ProfileCallback;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.utils.AuthUtils;
import com.galratec.sandbox.utils.DeviceSecurityChecker;
import com.galratec.sandbox.utils.FlaggedRunnable;
import com.galratec.sandbox.utils.LoginPreferences;
import com.galratec.sandbox.utils.Logger2;
import com.galratec.sandbox.utils.Utils;
import com.safedk.android.utils.Logger;

import repository.FirebaseRepository;
import repository.ProfileRepository;

public class LoginActivity extends BaseActivity {

  private static final String TAG = "LoginActivity";
  private FirebaseAuth auth;
  private FirebaseAuth.AuthStateListener authStateListener;
  private CredentialManager credentialManager;
  /**
   * Set by each accepted credential response before the Firebase sign-in starts, and read when the
   * create-profile screen opens; null when the Google account has no picture.
   */
  private String largeImageUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returns before the layout, the auth instance or the listener is created.
    if (DeviceSecurityChecker.isDeviceUnsafe(LoginActivity.this)) {
      return;
    }
    setContentView(R.layout.activity_login);
    setupToolbar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    credentialManager = CredentialManager.create(LoginActivity.this);
    findViewById(R.id.googleSignInButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startGoogleSignIn();
      }
    });
    auth = FirebaseAuth.getInstance();
    // A user still signed in is signed out, so each visit starts from a signed-out state.
    if (auth.getCurrentUser() != null) {
      AuthUtils.signOut(this);
    }
    authStateListener = new FirebaseAuth.AuthStateListener() {
      @Override
      public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
          // User is signed in
          FirebaseRepository
              .getInstance(LoginActivity.this)
              .checkProfileActive(user.getUid(), new FlaggedRunnable() {
                @Override
                public void run() {
                  // flag is false when checkProfileActive reports the profile as not active;
                  // signing out here fires this listener again with a null user, which only logs.
                  if (!flag) {
                    showMessage("User is blocked");
                    FirebaseAuth.getInstance().signOut();
                    hideLoading();
                    return;
                  }
                  Logger2.debug(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                  checkProfileAndLogin(user.getUid());
                }
              });
        } else {
          // User is signed out
          Logger2.debug(TAG, "onAuthStateChanged:signed_out");
        }
      }
    };
    // Until hasRated is set, the privacy dialog is shown, and its callback closes this screen.
    if (!AppState.hasRated) {
      Utils.showPrivacyDialog(this, new Runnable() {
        @Override
        public void run() {
          finish();
        }
      });
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Pairs with the removal in onStop, so the listener runs only while the screen is started;
    // Firebase also calls it once on registration with the current user.
    auth.addAuthStateListener(authStateListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (authStateListener != null) {
      auth.removeAuthStateListener(authStateListener);
    }
  }

  private void signInWithGoogleToken(String idToken) {
    Logger2.debug(TAG, "firebaseAuthWithGoogle");
    showLoading();
    // Only the Google ID token is passed; the access-token argument is null.
    AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
    auth.signInWithCredential(credential).addOnCompleteListener(LoginActivity.this,
        new OnCompleteListener<AuthResult>() {
          @Override
          public void onComplete(Task<AuthResult> task) {
            Logger2.debug(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());
            // Only failure is handled here; a successful sign-in changes the auth state, so the
            // listener carries on with the profile checks.
            if (!task.isSuccessful()) {
              handleSignInResult(task);
            }
          }
        });
  }

  /**
   * Uses the exception's message when there is one; a failed task without an exception falls back
   * to the generic authentication error string.
   */
  private void handleSignInResult(Task task) {
    Exception e = task.getException();
    Logger2.error(TAG, "signInWithCredential", e);
    if (e != null) {
      showErrorMessage(e.getMessage());
    } else {
      showError(R.string.error_authentication);
    }
    hideLoading();
  }

  private void checkProfileAndLogin(final String userId) {
    // When exists is false, profile creation opens; when it is true, the messaging token is
    // fetched. In both branches loading is hidden, RESULT_OK is set and the screen finishes at
    // once, without waiting for the token or profile callbacks.
    ProfileRepository.getInstance().checkProfileExists(userId, exists -> {
      if (!exists) {
        openCreateProfile();
      } else {
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
              @Override
              public void onComplete(Task<String> task) {
                // A failed token fetch returns early, so the logged-in flag is not set and the
                // profile is not loaded.
                if (!task.isSuccessful()) {
                  return;
                }
                String token = task.getResult();
                // A null token skips the logged-in flag and the registration, but the profile is
                // still loaded below.
                if (token != null) {
                  LoginPreferences.setLoggedIn(LoginActivity.this, Boolean.TRUE);
                  FirebaseRepository
                      .getInstance(LoginActivity.this)
                      .addRegistrationToken(token, userId);
                }
                ProfileRepository.getInstance().loadProfile(LoginActivity.this, userId, createProfileCallback());
              }
            });
      }
      hideLoading();
      setResult(RESULT_OK);
      finish();
    });
  }

  /**
   * The returned callback ignores a null profile. When the crash id is empty, it writes the
   * profile back through createOrUpdateProfile, whose completion only logs the current progress
   * value.
   */
  private ProfileCallback createProfileCallback() {
    return new ProfileCallback<Profile>() {
      @Override
      public void onProfile(Profile profile) {
        if (profile == null) {
          return;
        }
        if (profile.getCrashId().isEmpty()) {
          FirebaseRepository.getInstance(LoginActivity.this)
              .createOrUpdateProfile(profile,
                  flag -> Gdx.app.log(TAG, "CrashId updated: " + AppState.progress));
        }
      }
    };
  }

  private void openCreateProfile() {
    Intent createProfileIntent =
      new Intent(LoginActivity.this, CreateProfileActivity.class);
    // Passes largeImageUrl under a literal key; the value is null when the account had no picture.
    createProfileIntent.putExtra("CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY", largeImageUrl);
    startActivityWithLogging(this, createProfileIntent);
  }

  private void startGoogleSignIn() {
    // Checked before showing loading, so a tap while offline only shows an error.
    if (!hasInternetConnection()) {
      showError(R.string.internet_connection_failed);
      return;
    }
    showLoading();
    // With filtering off, any Google account on the device is offered, not only ones that have
    // authorised the app before. Auto-select lets a single eligible account be chosen without a
    // picker.
    GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(getString(R.string.google_web_client_id))
        .setAutoSelectEnabled(true)
        .build();
    GetCredentialRequest request = new GetCredentialRequest.Builder()
        .addCredentialOption(googleIdOption)
        .build();
    // Callbacks run on the main executor, so the UI calls in onError and handleCredentialResponse
    // happen on the UI thread. The cancellation signal is not stored anywhere.
    credentialManager.getCredentialAsync(
        LoginActivity.this,
        request,
        new CancellationSignal(),
        getMainExecutor(),
        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

          @Override
          public void onError(GetCredentialException e) {
            Log.e(TAG, "signInWithGoogle: onError", e);
            hideLoading();
            showError(R.string.error_authentication);
          }

          @Override
          public void onResult(GetCredentialResponse result) {
            handleCredentialResponse(result);
          }
        }
    );
  }

  private void handleCredentialResponse(GetCredentialResponse result) {
    Credential credential = result.getCredential();
    // Only a custom credential of the Google ID token type is accepted; any other result is logged
    // and ends loading.
    if (credential instanceof CustomCredential &&
        credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
      try {
        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
        String idToken = googleIdTokenCredential.getIdToken();
        if (googleIdTokenCredential.getProfilePictureUri() != null) {
          // Formats the resource pattern with the picture URI as its first argument and the
          // integer 1280 as its second.
          largeImageUrl = String.format(getString(R.string.google_large_image_url_pattern),
              googleIdTokenCredential.getProfilePictureUri().toString(), 1280);
        } else {
          largeImageUrl = null;
        }
        signInWithGoogleToken(idToken);
        // The event is logged right after sign-in starts, before its outcome is known.
        AppServices.pictureRepository.logEvent("sign_up");
      } catch (Exception e) {
        Log.e(TAG, "Received an invalid google id token response", e);
        AppServices.logger.recordException(e);
        hideLoading();
      }
    } else {
      Log.e(TAG, "Unexpected type of credential");
      hideLoading();
    }
  }

  /**
   * Logs a fixed message, then starts the intent from the given context; a null intent is ignored
   * once the message is logged.
   */
  public static void startActivityWithLogging(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }
}
