/*
 * Paged feed adapter that fills the shared post list from a PostLoader, keeps a loading row at the
 * end while more data is pending, and supports pull-to-refresh. Binding near the end of the list
 * schedules loadPage with the cursor just below lastValue. Each request captures requestCount, and
 * all its callbacks drop their results once a refresh has incremented it. Incoming batches are
 * buffered in the per-request callback, delivered at once or after a 100 ms delay, and then merged
 * into items, either as a full replacement on refresh or as an insertion before or after the
 * loading row.
 */
package app.feed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.MainActivity;
import com.galratec.sandbox.controllers.LikeController;
import com.galratec.sandbox.enums.ItemType;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.model.PostListResult;
import com.galratec.sandbox.utils.LoginPreferences;

import app.callback.PostListListener;
import app.feed2.PostViewHolder;
import app.feed2.SimpleViewHolder;
import app.sdk.Uploader;
import repository.PostLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends PostAdapter {

    /**
     * True while a page request is running or its queue still holds data; it blocks new prefetches
     * and throttled refreshes.
     */
    private boolean loading2 = false;
    /**
     * Taken from each delivered result; once false, onBindViewHolder stops prefetching.
     */
    private boolean hasMore = true;
    /**
     * Cursor of the oldest delivered post; the next page is requested from lastValue - 1.
     */
    private long lastValue;

    private Uploader pageLoader = new PostLoader();
    private FeedAdapter.FeedListener listener;
    /** Incremented so that results of earlier requests are ignored */
    private int requestCount = 0;
    private SwipeRefreshLayout refreshLayout;

    long lastRefreshTime = 0;

    public FeedAdapter(MainActivity activity, SwipeRefreshLayout refreshLayout) {
        super(activity);
        this.refreshLayout = refreshLayout;
        setupRefreshListener();
        // Stable ids let RecyclerView keep row identity across the full notifyDataSetChanged
        // calls; getItemId supplies them.
        setHasStableIds(true);
        loading = true;
    }

    private void updateMainRefreshing(boolean show) {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setReloadVisible(show);
        }
    }

    private void showMainMessage(final int messageId) {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).showMessage(messageId);
        }
    }


    /**
     * Each holder gets its own callback that maps positions back to posts through getPost. A post
     * click records selectedIndex, which removeSelectedItem and likeSelected use later, and an
     * author click whose post has a null author id is dropped.
     */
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
                if (listener != null) {
                    final String userId = getPost(position).getAuthorId();
                    if (userId != null) {
                        listener.onAuthorClick(userId, caller);
                    }
                }
            }

        };
    }

    /**
     * Removes the trailing loading row if there is one. After the removal getItemCount equals the
     * old last index, e.g. 11 rows shrink to 10 and row 10 is reported removed.
     */
    private void removeLoadingItem() {
        if (!items.isEmpty()) {
            if (getItemViewType(getItemCount() - 1) == ItemType.LOAD.getTypeCode()) {
                // Remove last item if its a loading item
                items.remove(items.size() - 1);
                notifyItemRemoved(getItemCount());
            }
        }
    }

    private void incrementRequestCount() {
        requestCount++;
    }

    private void loadPage(final long cursor) {
        // Captured so that a later refresh, which increments requestCount, makes every callback of
        // this request discard its results.
        final int requestId = requestCount;
        this.loading2 = true;
        // A logged-out user with no connection gets a message and loses the pending loading row;
        // listener must already be set, since onLoadFinished is called without a null check.
        if (!LoginPreferences.isLogged(activity) && !activity.hasInternetConnection()) {
            showMainMessage(R.string.internet_connection_failed);
            removeLoadingItem();
            listener.onLoadFinished();
            return;
        }

        PostListListener listCallback = new PostListListener() {
            // Posts buffered since the last delivery; deliverResults clears them after each merge.
            private final List<Post> posts = new ArrayList<>();
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final Runnable runnable = this::deliverResults;

            private boolean refresh = false;
            private boolean scheduled = false;
            private PostListResult result;
            // Total posts received by this request across all deliveries; it decides whether an
            // empty delivery should chain another page.
            private int loadedCount = 0;

            @Override
            public void onPostList(PostListResult result, boolean offlineFirst) {
                if (requestId != requestCount) {
                    return; // ignore stale results
                }

                // Only a first-page load served offline-first counts as a refresh, which replaces
                // the cached rows on delivery.
                if (cursor == 0 && offlineFirst) {
                    refresh = true;
                }
                if (result.getPosts() != null) {
                    posts.addAll(result.getPosts());
                    loadedCount += result.getPosts().size();
                }
                this.result = result;
                boolean isFirstData = !refresh && !posts.isEmpty();
                // Delivers at once when the loader queue is empty, when a non-refresh batch holds
                // any posts, or when a refresh has gathered at least 10. For example, a refresh
                // that receives 4 and then 7 posts, with the queue still non-empty, waits after
                // the first batch and delivers all 11 on the second, cancelling the pending
                // delayed run.
                if (result.isQueueEmpty() || isFirstData || (refresh && posts.size() >= 10)) {
                    handler.removeCallbacks(this.runnable);
                    this.scheduled = false;
                    deliverResults();
                    return;
                }
                // Otherwise at most one delayed delivery is pending, so partial batches that
                // arrive within the 100 ms are merged into it.
                if (!this.scheduled) {
                    this.scheduled = true;
                    handler.postDelayed(this.runnable, 100);
                }
            }

            @Override
            public void onFailure(String message) {
                if (requestId != requestCount) {
                    return; // ignore stale results
                }
                listener.onError(message);
                // Clearing loading2 lets a later bind or refresh start a new request.
                loading2 = false;
                Log.e("DEBUG", "onListChanged: CANCEL settind isLoading to false ");
            }

            private void deliverResults() {
                if (requestId != requestCount) {
                    return;
                }

                this.scheduled = false;
                boolean hasMoreData = false;
                if (this.result != null) {
                    lastValue = result.getLastItemValue();
                    hasMore = result.isMoreDataAvailable();
                    // A non-empty queue means more results are still coming for this request, so
                    // the loading row stays and loading2 remains true.
                    hasMoreData = !result.isQueueEmpty();
                    loading2 = hasMoreData;
                }
                // Check whether the last item is a loading item
                boolean isLoadingShown = false;
                if (!items.isEmpty()) {
                    if (getItemViewType(getItemCount() - 1) == ItemType.LOAD.getTypeCode()) {
                        isLoadingShown = true;
                    }
                }
                // A refresh drops every row, cached posts and loading row alike, and stops the
                // swipe spinner.
                if (this.refresh) { // delete all (cached posts) when refreshing
                    items.clear();
                    refreshLayout.setRefreshing(false);
                    isLoadingShown = false;
                }

                if (!posts.isEmpty()) {
                    if (this.refresh) {
                        items.addAll(posts);
                        notifyDataSetChanged();

                        if (hasMoreData) { // add loading after refresh

                            items.add(new Post(ItemType.LOAD));
                            notifyItemInserted(items.size() - 1);
                        }
                    } else if (isLoadingShown) {
                        // New posts go in front of the loading row. With 20 posts plus the loading
                        // row, startIndex is 20, and after 5 new posts the loading row sits at
                        // index 25.
                        int startIndex = items.size() - 1;
                        items.addAll(startIndex, posts);
                        notifyItemRangeInserted(startIndex, posts.size());
                        if (!hasMoreData) { // remove hold loading item
                            removeLoadingItem();
                        }
                    } else {
                        // No loading row is shown, so posts are appended, and a loading row is
                        // added only if the queue still has data.
                        int startIndex = items.size();
                        items.addAll(posts);
                        notifyItemRangeInserted(startIndex, posts.size());

                        if (hasMoreData) { // add loading item
                            items.add(new Post(ItemType.LOAD));
                            notifyItemInserted(items.size() - 1);
                        }
                    }
                    // A delivered non-empty page marks the user as logged in, which skips the
                    // offline check at the start of loadPage.
                    if (!LoginPreferences.isLogged(activity)) {
                        LoginPreferences.setLoggedIn(activity, Boolean.TRUE);
                    }
                } else {
                    if (this.refresh) {
                        notifyDataSetChanged();
                    } else if (isLoadingShown && !hasMoreData) {
                        // An empty final delivery with fewer than 5 posts received overall chains
                        // another page from lastValue - 1 under the same requestId and keeps the
                        // loading row. For example, 3 posts so far with hasMore true loads again,
                        // while 5 or more removes the row.
                        if (loadedCount < 5 && hasMore) {
                            loadPage(lastValue - 1);
                        } else {
                            removeLoadingItem();
                        }
                    }
                }
                this.posts.clear();
                this.refresh = false;
                // The listener hears onLoadFinished only when this request's queue is drained.
                if (!hasMoreData) {
                    listener.onLoadFinished();
                }
            }
        };

        pageLoader.upload(listCallback, cursor);
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    public interface FeedListener {

        void onError(String error);

        void onAuthorClick(String authorId, View caller);

        void onPostClick(Post post, View caller);

        void onLoadFinished();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.ITEM.getTypeCode()) {
            View itemView = layoutInflater.inflate(R.layout.post_item_list_view, parent, false);
            PostViewHolder mediaHolder = new PostViewHolder(itemView, createItemCallback(), this);
            return mediaHolder;
        } else {
            View itemView = layoutInflater.inflate(R.layout.loading_view, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash of the post id, as setHasStableIds(true) requires.
        return getPost(position).getId().hashCode();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Prefetch starts once a row within the last 5 is bound, e.g. positions 25 to 29 when
        // there are 30 rows. loading2 is set before posting so that further binds do not queue
        // duplicate loads.
        if (position >= getItemCount() - 5 && hasMore && !loading2) {
            final Handler h;

            // The list change is posted to the decor view's handler so items is not modified
            // during the current bind pass; when the view has no handler, nothing is scheduled and
            // loading2 stays false.
            h = activity.getWindow().getDecorView().getHandler();
            if (h != null) {
                loading2 = true;
                h.post(() -> {
                    if (activity.hasInternetConnection()) {
                        items.add(new Post(ItemType.LOAD));
                        notifyItemInserted(getItemCount() - 1);
                        loadPage(lastValue - 1);
                    } else {
                        loading2 = false;
                        showMainMessage(R.string.internet_connection_failed);
                    }
                });
            }


        }

        // Only ITEM rows get a PostViewHolder; every other type is inflated as a SimpleViewHolder
        // and binds nothing.
        if (getItemViewType(position) != ItemType.LOAD.getTypeCode() && getItemViewType(position) != ItemType.AD.getTypeCode()) {
            ((PostViewHolder) holder).bind(((Post) items.get(toDataIndex(position))), activity);
        }

    }

    public void setupRefreshListener() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshRequested();
                }
            });
        }
    }

    public void refreshPosts() {
        // A refresh runs only if more than 3000 ms have passed since lastRefreshTime and no load
        // is running; otherwise the spinner stops and the reload control is shown.
        if (System.currentTimeMillis() > lastRefreshTime + 3000 && !loading2) {
            // The current upload is cancelled and cursor 0 is loaded, which the callback treats as
            // a refresh when it is served offline-first.
            pageLoader.cancel();
            loadPage(0);
        } else {
            refreshLayout.setRefreshing(false);
            updateMainRefreshing(true);
        }

    }

    public void onRefreshRequested() {
        // loading2 is cleared and requestCount incremented first, so the time check in
        // refreshPosts alone decides, and in-flight callbacks discard their results.
        loading2 = false;
        incrementRequestCount();
        updateMainRefreshing(false);
        if (activity.hasInternetConnection()) {
            refreshPosts();
            clearSelection();
        } else {
            this.refreshLayout.setRefreshing(false);
            showMainMessage(R.string.internet_connection_failed);
            updateMainRefreshing(true);
        }
    }

    /**
     * A post click must have set selectedIndex first; the list index is mapped through
     * toDataIndex, while RecyclerView is told the unmapped position.
     */
    public void removeSelectedItem() {
        items.remove(toDataIndex(selectedIndex));
        notifyItemRemoved(selectedIndex);
    }

}
