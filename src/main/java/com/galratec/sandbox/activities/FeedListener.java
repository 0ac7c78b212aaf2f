/*
 * Turns feed adapter events into MainActivity actions. Load end and errors hide the progress bar
 * and toggle the reload button, and taps open author profiles or post details.
 */
package com.galratec.sandbox.activities;

import android.view.View;
import android.widget.Toast;

import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Post;

import app.feed.FeedAdapter;

import repository.PostService;

class FeedListener implements FeedAdapter.FeedListener {

	final MainActivity activity;

	FeedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String err) {
		MainActivity.getProgressBar(activity).setVisibility(View.GONE);
		// After an error, reload stays visible so the user can retry; onLoadFinished hides it
		// again.
		activity.setReloadVisible(true);
		Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthorClick(String userId, View view) {
		activity.openProfileFromView(userId, view);
	}

	@Override
	public void onPostClick(final Post post, final View view) {
		FeedListener listener = this;
		// The post may have been deleted since the feed loaded, so its existence is checked first;
		// if it is gone, a removed-post message is shown instead of details.
		PostService.getInstance().checkPostExists(post.getId(), exists -> {
			if (exists) {
				MainActivity.openPostDetailsFromView(listener.activity, post, view);
			} else {
				listener.activity.showMessage(R.string.error_post_was_removed);
			}
		});
	}

	@Override
	public void onLoadFinished() {
		MainActivity.getProgressBar(activity).setVisibility(View.GONE);
		activity.setReloadVisible(false);
	}
}
