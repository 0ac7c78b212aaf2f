/*
 * Shows one user's profile and posts, and handles following. onCreate binds the views, starts the
 * posts adapter, subscribes to the profile and sets up the follow button. Opening a post goes
 * through postDetailsLauncher, whose result updates the list in place. followChange tracks whether
 * the follow state ends up different from when the screen opened, and it is always sent back as
 * the result. The profile subscription is closed in onDestroy.
 */
package com.galratec.sandbox.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ValueEventListener;
import com.galratec.sandbox.R;
import com.galratec.sandbox.enums.PostStatus;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.utils.FlaggedRunnable;
import com.galratec.sandbox.utils.Utils;

import app.callback.ProfileCallback;
import app.feed.UserPostsAdapter;
import repository.FirebaseRepository;
import repository.ProfileRepository;

/**
 * An author's profile ("ProfileActivity.USER_ID_EXTRA_KEY") with their posts. Other users'
 * profiles can be followed; the result tells the wall whether that changed ("followChange").
 */
public class ProfileActivity extends BaseActivity {
    private String userId;
    private UserPostsAdapter postsAdapter;
    private TextView usernameView;
    private TextView likesView;
    private TextView postsCountView;
    private ImageView photoView;
    private Button followButton;
    /**
     * Mirrors the stored follow state once checkFollowing answers, and flips on every accepted
     * click.
     */
    private boolean following;
    /**
     * Toggled with each click, so following and then unfollowing ends as false, meaning no net
     * change.
     */
    private boolean followChange;
    private ValueEventListener profileListener;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    private final ActivityResultLauncher<Intent> postDetailsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                    PostStatus status = (PostStatus) Utils.getSerializableExtraCompat(data, "PostDetailsActivity.POST_STATUS_EXTRA_KEY", PostStatus.class);
                    // A removed post is dropped from the list, and an updated one goes through
                    // likeSelected. Both act on the adapter's selected item.
                    if (status == PostStatus.REMOVED) {
                        postsAdapter.removeSelectedItem();
                    } else if (status == PostStatus.UPDATED) {
                        postsAdapter.likeSelected();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("ProfileActivity.USER_ID_EXTRA_KEY");
        setContentView(R.layout.activity_profile);
        setupToolbar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        usernameView = findViewById(R.id.usernameTextView);
        likesView = findViewById(R.id.likeCounterTextView);
        postsCountView = findViewById(R.id.postsCounterTextView);
        photoView = findViewById(R.id.authorImageView);
        followButton = findViewById(R.id.followButton);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        postsAdapter = new UserPostsAdapter(this, userId);
        postsAdapter.setListener(new UserPostsAdapter.UserPostListener() {
            @Override
            public void onCountChanged(int count) {
                // The counter follows the adapter's count and shows 0 when the adapter reports an
                // empty list.
                postsCountView.setText(String.valueOf(count));
            }

            @Override
            public void onEmpty() {
                postsCountView.setText("0");
            }

            @Override
            public void onPostClick(Post post, View view) {
                Intent intent = new Intent(ProfileActivity.this, PostDetailsActivity.class);
                intent.putExtra("PostDetailsActivity.POST_ID_EXTRA_KEY", post.getId());
                postDetailsLauncher.launch(intent);
            }
        });
        recyclerView.setAdapter(postsAdapter);
        postsAdapter.loadPosts();

        // Profile updates without data leave the current views unchanged.
        profileListener = FirebaseRepository.getInstance(this).getProfile2(userId, new ProfileCallback<Profile>() {
            @Override
            public void onProfile(Profile profile) {
                if (profile != null) {
                    bindProfile(profile);
                }
            }
        });
        setupFollowButton();
        // Sets a default result, so the caller gets RESULT_OK with followChange false even if
        // nothing is clicked.
        setResult(RESULT_OK, new Intent().putExtra("followChange", false));
    }

    private void bindProfile(Profile profile) {
        usernameView.setText(profile.getUsername());
        likesView.setText(String.valueOf(profile.getLikesCount()));
        // Glide is skipped when there is no URL or once the activity is destroyed, since updates
        // can arrive late.
        if (profile.getPhotoUrl() != null && !isDestroyed()) {
            com.bumptech.glide.Glide.with(this).load(profile.getPhotoUrl()).into(photoView);
        }
    }

    /**
     * Shown only to a signed-in user looking at someone else's profile.
     */
    private void setupFollowButton() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Signed-out users and the profile's owner return here before the button gets a listener.
        if (user == null || user.getUid().equals(userId)) {
            return;
        }
        FirebaseRepository.getInstance(this).checkFollowing(userId, user.getUid(), new FlaggedRunnable() {
            @Override
            public void run() {
                following = flag;
                // The button is made visible only here, once the stored state is known, so its
                // label matches that state.
                followButton.setText(following ? "Unfollow" : "Follow");
                followButton.setVisibility(View.VISIBLE);
            }
        });
        followButton.setOnClickListener(v -> {
            ProfileStatus status = ProfileRepository.getInstance().getStatus(this);
            // A user without a created profile is sent to sign in or create one, and nothing else
            // changes.
            if (status != ProfileStatus.PROFILE_CREATED) {
                handleProfileStatus(status);
                return;
            }
            following = !following;
            followChange = !followChange;
            // The new state is written and the result replaced at once, so leaving at any point
            // reports the latest followChange.
            FirebaseRepository.getInstance(this).setFollowing(userId, user.getUid(), following);
            followButton.setText(following ? "Unfollow" : "Follow");
            setResult(RESULT_OK, new Intent().putExtra("followChange", followChange));
        });
    }

    @Override
    protected void onDestroy() {
        FirebaseRepository repository = FirebaseRepository.getInstance(null);
        // Closes the profile subscription so that no later update binds views on a destroyed
        // screen.
        if (repository != null && profileListener != null) {
            repository.closeListener2(profileListener);
        }
        super.onDestroy();
    }
}
