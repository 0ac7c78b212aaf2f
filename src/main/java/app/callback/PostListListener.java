/*
 * Receives a page of posts plus whether more pages follow, or a failure message.
 */
package app.callback;

import com.galratec.sandbox.model.PostListResult;

public interface PostListListener {
   void onPostList(PostListResult result, boolean nextPageAvailable);
   void onFailure(String errorMessage);
}
