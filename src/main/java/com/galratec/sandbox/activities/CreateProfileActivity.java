/*
 * Collects a username and saves a profile for the signed-in account through FirebaseRepository.
 * onCreate leaves at once if no user is signed in. saveProfile builds the profile from the user's
 * id and email, the typed name and the optional picture extra. On success it tells
 * ProfileRepository and then returns RESULT_OK.
 */
package com.galratec.sandbox.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Profile;

import repository.FirebaseRepository;
import repository.ProfileRepository;

/**
 * Creates the wall profile of the signed-in user: a name, and the account picture passed in
 * "CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY" when there is one.
 */
public class CreateProfileActivity extends BaseActivity {
    private EditText usernameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so no layout is inflated for a signed-out user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_profile);
        setupToolbar();
        usernameEditText = findViewById(R.id.usernameEditText);
        findViewById(R.id.saveButton).setOnClickListener(v -> saveProfile());
    }

    private void saveProfile() {
        // Read again at click time, since the user may have signed out after onCreate.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String username = usernameEditText.getText().toString().trim();
        if (username.isEmpty()) {
            usernameEditText.setError("Enter a name");
            return;
        }
        if (user == null) {
            finish();
            return;
        }
        Profile profile = new Profile(user.getUid());
        profile.setUsername(username);
        profile.setEmail(user.getEmail());
        profile.setPhotoUrl(getIntent().getStringExtra("CreateProfileActivity.LARGE_IMAGE_URL_EXTRA_KEY"));
        showLoading();
        // The callback is moved to the UI thread before it touches the dialog or the views.
        FirebaseRepository.getInstance(this).createOrUpdateProfile(profile, success -> runOnUiThread(() -> {
            hideLoading();
            if (success) {
                ProfileRepository.getInstance().onProfileCreated(this, user.getUid());
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the screen stays open with the entered name, so the user can retry.
                showError(R.string.permission_denied_error);
            }
        }));
    }
}
