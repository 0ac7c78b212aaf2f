/*
 * Base RecyclerView adapter that holds a shared list of Post items for the feed and user-post
 * lists. Adapter positions are mapped to list indices through toDataIndex, which subclasses may
 * override, and view types come from each post's item type. Subclasses set a selected position on
 * click, and likeSelected fetches a fresh copy of that post and swaps it into the list.
 */
package app.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.activities.BaseActivity;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.utils.Logger2;

import java.util.LinkedList;
import java.util.List;

import app.callback.PostListener;
import repository.PostService;

public abstract class PostAdapter extends RecyclerView.Adapter {
    public static final String TAG = "a";
    /**
     * Untyped list; every element is cast to Post when it is read.
     */
    protected List items = new LinkedList<>();
    /**
     * -1 means no post is selected.
     */
    protected int selectedIndex = -1;
    protected boolean loading = false;

    protected BaseActivity activity;

    public PostAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    protected void clearSelection() {
        selectedIndex = -1;
    }


    private PostListener createLikeCallback(final Post requested) {
        return new PostListener() {
            @Override
            public void onPostReceived(Post post) {
                // The post is written back where the requested post stands now, only if it has an
                // author and an id and the requested post is still listed.
                int position = items.indexOf(requested);
                if (post.getAuthorId() != null && post.getId() != null && position != -1) {
                    items.set(position, post);
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onError(String message) {
                Logger2.debug(TAG, message);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return ((Post) items.get(toDataIndex(position))).getItemType().getTypeCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected Post getPost(int position) {
        return (Post) items.get(toDataIndex(position));
    }

    /**
     * This is an identity mapping, so position and list index coincide unless a subclass overrides
     * it.
     */
    protected int toDataIndex(int position) {
        return position;
    }

    public void removePost(Post post) {

        // indexOf relies on Post.equals to find the row.
        int position = items.indexOf(post);
        Gdx.app.log(TAG, "Remove item at position: " + position);
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
            // Range and full data-set notifications follow the removal, so every remaining row is
            // rebound.
            notifyItemRangeChanged(position, items.size());
            notifyDataSetChanged();

        }

    }

    public void likeSelected() {
        if (selectedIndex != -1) {
            Post post = getPost(selectedIndex);
            PostService.getInstance().fetchPost(activity, post.getId(), createLikeCallback(post));
        }
    }


}
