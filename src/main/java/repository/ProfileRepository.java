/*
 * Tells whether the signed-in user has a profile. Once a read or a create shows that the profile
 * exists, the user's id is cached in memory and in private preferences. Every profile load goes
 * through remember, which touches the cache only for the signed-in user: a profile that is found
 * records the id, and a missing one clears it if it was recorded. getStatus compares the current
 * uid with the cached id without any network read, so it reflects only the last known answer.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Profile;

import app.callback.ProfileCallback;
import app.callback.ResultListener;

/**
 * Wall profiles of the signed-in user and of post authors. The id of the user whose profile is
 * known to exist is kept in preferences, so the status can be answered at once.
 */
public class ProfileRepository {
    private static final String PREFS = "com.galratec.sandbox_PROFILE";
    private static final String PROFILE_ID = "PROFILE_ID";
    private static ProfileRepository instance;

    private Context context;
    /**
     * Uid whose profile is known to exist, or null; getStatus reads it lazily from preferences and
     * remember overwrites it.
     */
    private String createdProfileId;

    private ProfileRepository() {
    }

    public static synchronized ProfileRepository getInstance() {
        if (instance == null) {
            instance = new ProfileRepository();
        }
        return instance;
    }

    /**
     * NOT_AUTHORIZED when nobody is signed in, PROFILE_CREATED when the signed-in user's profile is
     * known to exist, NO_PROFILE otherwise.
     */
    public ProfileStatus getStatus(Context context) {
        // Also keeps the application context for getPrefs and later loads; a null context here
        // throws NullPointerException.
        this.context = context.getApplicationContext();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return ProfileStatus.NOT_AUTHORIZED;
        }
        // Preferences are read only while the in-memory copy is null, so a user with no stored id
        // causes a preferences read on every call.
        if (createdProfileId == null) {
            createdProfileId = getPrefs().getString(PROFILE_ID, null);
        }
        // Example: a stored id A with signed-in uid B gives NO_PROFILE, because the cached id
        // belongs to another account.
        return user.getUid().equals(createdProfileId) ? ProfileStatus.PROFILE_CREATED : ProfileStatus.NO_PROFILE;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records whether the profile of userId exists, when userId is the signed-in user.
     */
    private void remember(String userId, boolean exists) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Lookups of other users' profiles, such as post authors, leave the cache untouched.
        if (user == null || !user.getUid().equals(userId)) {
            return;
        }
        if (exists) {
            createdProfileId = userId;
        } else if (userId.equals(createdProfileId)) {
            createdProfileId = null;
        }
        // Without a context the change stays in memory only; with one, even a null id is written,
        // so the stored value follows the in-memory one.
        if (context != null) {
            getPrefs().edit().putString(PROFILE_ID, createdProfileId).apply();
        }
    }

    public void checkProfileExists(final String userId, final ResultListener callback) {
        // Passes the kept context, so loadProfile leaves it as it is. The answer is true exactly
        // when a profile comes back, and the lookup updates the cache like any other load.
        loadProfile(context, userId, new ProfileCallback<Profile>() {
            @Override
            public void onProfile(Profile profile) {
                callback.onResult(profile != null);
            }
        });
    }

    /**
     * One-time read. The callback gets null when the profile does not exist. A null context keeps
     * the one given before.
     */
    public void loadProfile(Context context, final String userId, final ProfileCallback callback) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // The cache is updated before the caller's callback runs, so a getStatus call made inside
        // that callback already sees the result.
        FirebaseRepository.getInstance(this.context).getProfileOnce(userId, new ProfileCallback<Profile>() {
            @Override
            public void onProfile(Profile profile) {
                remember(userId, profile != null);
                callback.onProfile(profile);
            }
        });
    }

    /**
     * Called once the signed-in user's profile has been written.
     */
    public void onProfileCreated(Context context, String userId) {
        // Marks the profile as existing without a read, so getStatus reports PROFILE_CREATED at
        // once; this has no effect when userId is not the signed-in user.
        this.context = context.getApplicationContext();
        remember(userId, true);
    }
}
