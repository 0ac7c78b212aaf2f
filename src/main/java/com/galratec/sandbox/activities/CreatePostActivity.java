/*
 * Lets the user publish a picture with a title and a description. onCreate shows the picture from
 * the "file" extra. publish validates the input, connectivity and sign-in, builds the post through
 * createPost, uploads the picture if there is one, and hands the post to savePost, which writes it
 * and calls onPostSaved. createPost and onPostSaved are the hooks a subclass overrides to edit a
 * post instead of creating one.
 */
package com.galratec.sandbox.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.galratec.sandbox.R;
import com.galratec.sandbox.enums.UploadImagePrefix;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.utils.ImageUtils;
import com.galratec.sandbox.utils.UploadNameUtils;

import java.io.File;

import app.attrs.AppGame;

import repository.FirebaseRepository;

/**
 * Posts a drawing to the wall. The picture file comes in the "file" extra; title and description
 * are typed here. Once published the wall opens.
 */
public class CreatePostActivity extends BaseActivity {
    protected ImageView imageView;
    protected EditText titleEditText;
    protected EditText descriptionEditText;
    protected String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        setupToolbar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        imageView = findViewById(R.id.postImageView);
        titleEditText = findViewById(R.id.titleEditText);
        descriptionEditText = findViewById(R.id.descriptionEditText);
        File file = (File) com.galratec.sandbox.utils.Utils.getSerializableExtraCompat(getIntent(), "file", File.class);
        // filePath stays null when the extra is missing, and the post is then saved without a
        // picture.
        filePath = file != null ? file.getPath() : null;
        if (filePath != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        findViewById(R.id.publishButton).setOnClickListener(v -> publish());
    }

    /**
     * A new post with a new key, by the signed-in user.
     */
    protected Post createPost() {
        Post post = new Post();
        post.setId(FirebaseRepository.getInstance(this).newPostKey());
        // getCurrentUser is not null here, because publish returns early for a signed-out user
        // before calling this.
        post.setAuthorId(FirebaseAuth.getInstance().getCurrentUser().getUid());
        return post;
    }

    private void publish() {
        String title = titleEditText.getText().toString().trim();
        String description = descriptionEditText.getText().toString().trim();
        // Validation order decides which field shows an error: an empty or over-long title comes
        // first, then the description. Network and sign-in are checked only after both fields
        // pass.
        if (title.isEmpty() || !ImageUtils.isWithinShortLimit(title)) {
            titleEditText.setError("1-120 characters");
            return;
        }
        if (!ImageUtils.isWithinLongLimit(description)) {
            descriptionEditText.setError("At most 255 characters");
            return;
        }
        if (!hasInternetConnection()) {
            showError(R.string.internet_connection_failed);
            return;
        }
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startLogin();
            return;
        }
        showLoading();
        final Post post = createPost();
        post.setTitle(title);
        post.setDescription(description);
        if (filePath == null) {
            savePost(post);
            return;
        }
        // The picture goes to storage first; the post is written once it is there.
        final String name = UploadNameUtils.buildFileName(UploadImagePrefix.POST, post.getId()) + ".png";
        // Listeners scoped to the activity are dropped when it stops, so neither callback runs
        // against a stopped screen.
        FirebaseRepository.getInstance(this).uploadImage(Uri.fromFile(new File(filePath)), name)
                .addOnSuccessListener(this, uri -> {
                    // The stored path is the uploaded name with a leading slash, while imageTitle
                    // keeps the bare name.
                    post.setImagePath("/" + name);
                    post.setImageTitle(name);
                    savePost(post);
                })
                .addOnFailureListener(this, e -> {
                    hideLoading();
                    showErrorMessage(e.getMessage());
                });
    }

    private void savePost(Post post) {
        FirebaseRepository.getInstance(this).createOrUpdatePost(post);
        // Loading is hidden right after the write starts, because createOrUpdatePost returns no
        // result here.
        hideLoading();
        onPostSaved(post);
    }

    protected void onPostSaved(Post post) {
        // The game's drawing ("descriptor" extra, "drawing_N") finds its post under the key that
        // DrawingDescriptor.loadPreferences reads.
        String descriptor = getIntent().getStringExtra("descriptor");
        if (descriptor != null && descriptor.startsWith("drawing_")) {
            // For "drawing_12;x" the part before ";" is "drawing_12". substring(8) drops the
            // 8-character "drawing_" prefix, so the key becomes "imgPostID_12".
            AppGame.getInstance().getPrefs().putString("imgPostID_" + descriptor.split(";")[0].substring(8), post.getId()).flush();
        }
        setResult(RESULT_OK);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", CreatePostActivity.class.toString());
        // The wall opens with "from" naming this class, and then this screen finishes.
        startActivity(intent);
        finish();
    }
}
