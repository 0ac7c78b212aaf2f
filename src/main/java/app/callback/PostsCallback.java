/*
 * A generic single-method callback; a lambda can stand for it.
 */
package app.callback;

import java.util.List;

/**
 * Callback that delivers a whole list of items (posts or comments) at once.
 */
public interface PostsCallback<T> {
   void onItems(List<T> items);
}
