/*
 * Starts an upload of a given size reporting to a PostListListener, and can cancel it.
 */
package app.sdk;

import app.callback.PostListListener;

public interface Uploader {
    void upload(PostListListener listener, long size);

    void cancel();
}
