/*
 * Loads each feed page by delegating to the repository's filtered page load; a load from cursor 0
 * first marks every post as seen in PostService.
 */
package repository;

import app.callback.PostListListener;
import app.sdk.Uploader;

/**
 * Page loader of the feed: each call reads the page below the given cursor under the current
 * filter; cursor 0 reads the first page.
 */
public class PostLoader implements Uploader {
    @Override
    public void upload(PostListListener listener, long cursor) {
        // Only a load of the top page resets the new-post count; loading later pages leaves it as
        // it is.
        if (cursor == 0) {
            PostService.getInstance().markAllSeen();
        }
        FirebaseRepository.getInstance(null).loadFilteredPosts(listener, cursor);
    }

    /**
     * Loads always run to their end; the feed drops the results of a request it no longer wants.
     */
    @Override
    public void cancel() {
    }
}
