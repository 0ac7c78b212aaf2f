/*
 * Callback that receives one Post, or an error string instead.
 */
package app.callback;

import com.galratec.sandbox.model.Post;

public interface PostListener {
   void onPostReceived(Post post);
   void onError(String error);
}
