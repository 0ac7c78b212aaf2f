/*
 * Shared base for the wall's Android screens. onCreate makes sure the repository singleton exists
 * before any subclass uses it. Subclasses call setupToolbar after setContentView and rely on the
 * message, dialog and loading helpers. The loading dialog is held in a single field so that each
 * show pairs with a hide, and onDestroy dismisses it if it is still open.
 */
package com.galratec.sandbox.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galratec.sandbox.R;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.utils.NetworkUtils;

import repository.FirebaseRepository;

/**
 * Base of the wall screens: toolbar, messages, loading indicator, connectivity and the profile
 * checks that send the user to sign in or to create a profile.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Stays null when the layout has no toolbar, so subclasses check it before use.
     */
    protected ActionBar actionBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database client is created once, with the application context.
        FirebaseRepository.getInstance(getApplicationContext());
    }

    /**
     * Uses the layout's toolbar (id toolbar) as the action bar.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }
    }

    /**
     * Binds the views every wall layout shares, after setContentView.
     */
    protected void initBaseViews() {
        setupToolbar();
    }

    public boolean hasInternetConnection() {
        return NetworkUtils.isOnline(this);
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showSnackBar(int messageId) {
        // Shows a long Toast; the View overload below passes only the message on.
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(View view, int messageId) {
        showSnackBar(messageId);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showError(int messageId) {
        showSnackBar(messageId);
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    public void showWarningDialog(String message) {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    public void showLoading() {
        // Only one dialog exists at a time: repeated calls do nothing until hideLoading clears the
        // field. The user cannot cancel it, so every path that shows it must end in hideLoading.
        if (progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Signed-out users go to sign in and signed-in users without a profile go to create one.
     */
    public void handleProfileStatus(ProfileStatus status) {
        // Any other status, PROFILE_CREATED included, leaves the user where they are.
        if (status == ProfileStatus.NOT_AUTHORIZED) {
            startLogin();
        } else if (status == ProfileStatus.NO_PROFILE) {
            startActivity(new Intent(this, CreateProfileActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still open before the window goes away.
        hideLoading();
        super.onDestroy();
    }
}
