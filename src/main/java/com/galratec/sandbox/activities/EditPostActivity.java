/*
 * Reuses the create screen to change an existing post. The inherited onCreate shows the picture,
 * and this one fills in the stored title and description. createPost hands back the loaded post so
 * its id and author are kept, and onPostSaved returns UPDATED to the caller instead of opening the
 * wall.
 */
package com.galratec.sandbox.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galratec.sandbox.enums.PostStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.utils.Utils;

/**
 * Updates an existing post (the "EditPostActivity.POST_EXTRA_KEY" extra) with the picture in the
 * "file" extra and the edited title and description.
 */
public class EditPostActivity extends CreatePostActivity {
    private Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post = (Post) Utils.getSerializableExtraCompat(getIntent(), "EditPostActivity.POST_EXTRA_KEY", Post.class);
        // The screen closes when the post extra is missing.
        if (post == null) {
            finish();
            return;
        }
        titleEditText.setText(post.getTitle());
        descriptionEditText.setText(post.getDescription());
    }

    @Override
    protected Post createPost() {
        return post;
    }

    @Override
    protected void onPostSaved(Post post) {
        Intent data = new Intent();
        data.putExtra("PostDetailsActivity.POST_STATUS_EXTRA_KEY", PostStatus.UPDATED);
        setResult(RESULT_OK, data);
        finish();
    }
}
