/*
 * Shows one post live and lets the user like it, comment on it, delete it or open it in the game.
 * onCreate wires the views, counts the visit as a watcher and subscribes to the post and its
 * comment list. Every post update goes through bindPost, which rebinds all views and rebuilds the
 * like controller. Actions that change the post set status, and finish turns a non-null status
 * into the result the caller reads. Both subscriptions are closed in onDestroy.
 */
package com.galratec.sandbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ValueEventListener;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.controllers.LikeController;
import com.galratec.sandbox.enums.PostStatus;
import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Comment;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.utils.DateUtils2;

import java.util.List;

import app.callback.PostListener;
import app.callback.PostsCallback;
import app.feed.CommentAdapter;
import repository.FirebaseRepository;
import repository.PostService;
import repository.ProfileRepository;

/**
 * One post ("PostDetailsActivity.POST_ID_EXTRA_KEY") with its comments. The wall hears back
 * through "PostDetailsActivity.POST_STATUS_EXTRA_KEY" when the post was removed or changed.
 * "PostDetailsActivity.HIDE_LIBGDX_FEATURES" hides the import into the game.
 */
public class PostDetailsActivity extends BaseActivity {
    private String postId;
    private Post post;
    /**
     * Null means nothing changed, and in that case finish sets no result.
     */
    private PostStatus status;
    private LikeController likeController;
    private CommentAdapter commentAdapter;
    /**
     * Handles returned by the repository, kept only so the subscriptions can be closed in
     * onDestroy.
     */
    private ValueEventListener postListener;
    private ValueEventListener commentsListener;

    private ImageView authorImageView;
    private ImageView postImageView;
    private ImageView likesImageView;
    private TextView titleView;
    private TextView dateView;
    private TextView detailsView;
    private TextView likeCounterView;
    private TextView commentsCountView;
    private TextView watcherCounterView;
    private View deleteButton;
    private EditText commentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getIntent().getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY");
        setContentView(R.layout.activity_post_details);
        setupToolbar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        authorImageView = findViewById(R.id.authorImageView);
        postImageView = findViewById(R.id.postImageView);
        likesImageView = findViewById(R.id.likesImageView);
        titleView = findViewById(R.id.titleTextView);
        dateView = findViewById(R.id.dateTextView);
        detailsView = findViewById(R.id.detailsTextView);
        likeCounterView = findViewById(R.id.likeCounterTextView);
        commentsCountView = findViewById(R.id.commentsCountTextView);
        watcherCounterView = findViewById(R.id.watcherCounterTextView);
        deleteButton = findViewById(R.id.deleteButton);
        commentEditText = findViewById(R.id.commentEditText);

        View downloadButton = findViewById(R.id.downloadButton);
        if (getIntent().getBooleanExtra("PostDetailsActivity.HIDE_LIBGDX_FEATURES", false)) {
            downloadButton.setVisibility(View.GONE);
        }
        // Hands the post's image path to the game launcher. A click before the first post update
        // does nothing, because post is still null.
        downloadButton.setOnClickListener(v -> {
            if (post != null) {
                Intent intent = new Intent(this, AndroidLauncher.class);
                intent.putExtra("AndroidLauncher.GALLERY_IMAGE_PATH", post.getImagePath());
                startActivity(intent);
            }
        });
        authorImageView.setOnClickListener(v -> {
            if (post != null && post.getAuthorId() != null) {
                openProfile(post.getAuthorId());
            }
        });
        findViewById(R.id.likesContainer).setOnClickListener(v -> {
            if (post != null && likeController != null) {
                // Marked UPDATED before liking, so the caller is told when the screen finishes.
                status = PostStatus.UPDATED;
                likeController.checkPostAndLike(this, post);
            }
        });
        deleteButton.setOnClickListener(v -> deletePost());
        findViewById(R.id.sendButton).setOnClickListener(v -> sendComment());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Comment gestures are routed here: a tap on an author opens their profile, and a long
        // press may delete the comment.
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onAuthorClick(String userId, View view) {
                // Authors without an id are not opened.
                if (userId != null) {
                    openProfile(userId);
                }
            }

            @Override
            public void onCommentLongClick(View view, int position) {
                // The position is mapped to its comment through the adapter, and only the author's
                // own comments are acted on.
                deleteOwnComment(commentAdapter.getComment(position));
            }
        });
        recyclerView.setAdapter(commentAdapter);

        FirebaseRepository repository = FirebaseRepository.getInstance(this);
        // Counts this opening as a watcher on every creation, including a recreation after a
        // configuration change.
        repository.updateWatchersCount(postId, true);
        postListener = repository.getPost2(postId, new PostListener() {
            @Override
            public void onPostReceived(Post received) {
                if (received == null) {
                    // A null post means it no longer exists, so the screen reports REMOVED and
                    // closes.
                    onPostRemoved();
                } else {
                    bindPost(received);
                }
            }

            @Override
            public void onError(String error) {
                showErrorMessage(error);
            }
        });
        commentsListener = repository.getCommentsList2(postId, new PostsCallback<Comment>() {
            @Override
            public void onItems(List<Comment> items) {
                // Each update hands the full comment list to the adapter.
                commentAdapter.setComments(items);
            }
        });
    }

    /**
     * Runs on every post update, so the like controller is recreated each time with the fresh post
     * and counters. For a signed-in user the liked state is then fetched and applied once it
     * arrives.
     */
    private void bindPost(Post received) {
        post = received;
        titleView.setText(post.getTitle());
        detailsView.setText(post.getDescription());
        dateView.setText(DateUtils2.formatElapsed(this, post.getCreatedDate()));
        likeCounterView.setText(String.valueOf(post.getLikesCount()));
        commentsCountView.setText(String.valueOf(post.getCommentsCount()));
        watcherCounterView.setText(String.valueOf(post.getWatchersCount()));
        // Glide refuses to load into a destroyed activity, and updates can arrive after
        // destruction.
        if (!isDestroyed()) {
            com.bumptech.glide.Glide.with(this).load(post.getImagePath()).into(postImageView);
        }
        likeController = new LikeController(this, post, likeCounterView, likesImageView, true);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            PostService.getInstance().checkLiked(post.getId(), user.getUid(), liked -> likeController.setLiked(liked));
        }
        // Only the author sees the delete button; signed-out users never do.
        deleteButton.setVisibility(user != null && user.getUid().equals(post.getAuthorId()) ? View.VISIBLE : View.GONE);
    }

    private void openProfile(String userId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("ProfileActivity.USER_ID_EXTRA_KEY", userId);
        startActivity(intent);
    }

    private void onPostRemoved() {
        // status is set before finish so that the override below reports REMOVED.
        status = PostStatus.REMOVED;
        showSnackBar(R.string.error_post_was_removed);
        finish();
    }

    private void sendComment() {
        String text = commentEditText.getText().toString().trim();
        // Empty text is dropped silently. The profile and then the network are checked before the
        // field is cleared, so rejected text stays for another try.
        if (text.isEmpty()) {
            return;
        }
        ProfileStatus profileStatus = ProfileRepository.getInstance().getStatus(this);
        // Anything short of a created profile routes the user to sign-in or profile creation
        // instead of posting.
        if (profileStatus != ProfileStatus.PROFILE_CREATED) {
            handleProfileStatus(profileStatus);
            return;
        }
        if (!hasInternetConnection()) {
            showError(R.string.internet_connection_failed);
            return;
        }
        commentEditText.setText("");
        status = PostStatus.UPDATED;
        FirebaseRepository.getInstance(this).createComment2(text, postId, null);
    }

    /**
     * The author of a comment may remove it with a long click.
     */
    private void deleteOwnComment(Comment comment) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && user.getUid().equals(comment.getAuthorId())) {
            FirebaseRepository repository = FirebaseRepository.getInstance(this);
            // The comment is deactivated rather than deleted, and the post's comment count is
            // lowered to match.
            repository.deactivateComment(comment.getId(), postId);
            repository.decrementCommentsCount(postId, null);
            status = PostStatus.UPDATED;
        }
    }

    private void deletePost() {
        // Ignored until the first post update has arrived.
        if (post == null) {
            return;
        }
        FirebaseRepository repository = FirebaseRepository.getInstance(this);
        // Likes are decremented before the post is removed. The screen does not close here; it
        // closes through onPostRemoved if the subscription then reports null.
        repository.decrementLikesCount(post);
        repository.deletePost(post);
    }

    @Override
    public void finish() {
        // The result must be set before super.finish to reach the caller; ProfileActivity reads
        // REMOVED or UPDATED from it.
        if (status != null) {
            Intent data = new Intent();
            data.putExtra("PostDetailsActivity.POST_STATUS_EXTRA_KEY", status);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // getInstance(null) asks for the existing repository without a context, and the null check
        // covers the case where there is none.
        FirebaseRepository repository = FirebaseRepository.getInstance(null);
        if (repository != null) {
            repository.closeListener2(postListener);
            repository.closeListener2(commentsListener);
        }
        super.onDestroy();
    }
}
