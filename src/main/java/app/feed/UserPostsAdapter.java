/*
 * Shows all posts of one user, loaded in a single PostService call that replaces the list
 * wholesale. Post and like clicks reuse the PostAdapter selection and like flow, author clicks do
 * nothing, and every count change is reported through UserPostListener.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.BaseActivity;
import com.galratec.sandbox.controllers.LikeController;
import com.galratec.sandbox.model.Post;

import app.callback.PostsCallback;
import app.feed2.PostViewHolder;

import java.util.List;

import repository.PostService;

public class UserPostsAdapter extends PostAdapter {
    private UserPostListener listener;
    private String userId;

    public UserPostsAdapter(BaseActivity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    /**
     * Clears and refills the shared list so every row is redrawn; the elements of the caller's
     * list are added to items.
     */
    private void replaceItems(List posts) {
        items.clear();
        items.addAll(posts);
        notifyDataSetChanged();
    }

    private PostViewHolder.PostActionListener createItemCallback() {
        return new PostViewHolder.PostActionListener() {
            @Override
            public void onPostClick(int position, View caller) {
                if (listener != null) {
                    selectedIndex = position;
                    listener.onPostClick(getPost(position), caller);
                }
            }

            @Override
            public void onLikesClick(LikeController likeController, int position) {
                Post post = getPost(position);
                likeController.checkPostAndLike(activity, post);
            }

            @Override
            public void onAuthorClick(int position, View caller) {
            }
        };
    }

    /**
     * The listener must be set first, since both branches call it without a null check. When
     * offline, the user sees a toast and onEmpty is reported instead of a request being made.
     */
    public void loadPosts() {
        if (!activity.hasInternetConnection()) {
            activity.showToast(R.string.internet_connection_failed);
            listener.onEmpty();
        } else {
            PostsCallback postServiceCallback = new PostsCallback() {
                @Override
                public void onItems(List posts) {
                    // The count is reported after the list is replaced, so listeners see the new
                    // size.
                    replaceItems(posts);
                    listener.onCountChanged(posts.size());
                }
            };
            PostService.getInstance().loadUserPosts(postServiceCallback, userId);
        }
    }

    public void removeSelectedItem() {
        // selectedIndex is used directly as the list index and must come from a prior post click;
        // the new count is reported before the removal is notified.
        items.remove(selectedIndex);
        listener.onCountChanged(items.size());
        notifyItemRemoved(selectedIndex);
    }

    public void setListener(UserPostListener listener) {
        this.listener = listener;
    }

    /**
     * Every row is a post, since this adapter never adds loading rows.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder) holder).bind( ((Post) items.get(position)), activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item_list_view, parent, false);
        return new PostViewHolder(view, createItemCallback(), false);
    }

    public interface UserPostListener {
        void onCountChanged(int count);

        void onEmpty();

        void onPostClick(Post post, View view);
    }
}
