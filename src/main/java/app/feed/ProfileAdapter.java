/*
 * Paged list of followed profiles, shared through a static instance that is rebound to the latest
 * activity. Pages are requested from FirebaseRepository with a cursor one below lastId. A
 * ProfileListCallback adds each returned profile and updates lastId, hasMore and loading through
 * the package-private setters. Binding a row near either end posts a load of the next page when
 * more data exists and no load is running.
 */
package app.feed;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.BaseActivity;
import com.galratec.sandbox.activities.MainActivity;
import com.galratec.sandbox.model.Profile;

import app.feed2.AuthorViewHolder;
import repository.FirebaseRepository;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter {
    ArrayList items = new ArrayList();

    private static ProfileAdapter instance;
    private boolean loading = false;

    private boolean hasMore = true;

    /**
     * Oldest timestamp seen in the current paging run; 0 marks a fresh run whose first result
     * clears the list.
     */
    private long lastId = 0;
    private static String TAG = "h";

    protected BaseActivity activity;

    static String getTag() {
        return TAG;
    }

    long getLastId() {
        return lastId;
    }

    void setLastId(long lastId) {
        this.lastId = lastId;
    }

    void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    void clearAll() {
        clearItems();
    }

    private void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns one shared adapter; later calls only swap in the given activity and leave items and
     * paging state intact.
     */
    public static ProfileAdapter getInstance(MainActivity activity) {
        if (instance == null) {
            instance = new ProfileAdapter(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    public ProfileAdapter(MainActivity activity) {
        this.activity = activity;
    }

    private void loadNextPage() {
        loading = true;
        ProfileListCallback callback = new ProfileListCallback(this);
        // With lastId 0 the cursor passed is -1.
        FirebaseRepository.getInstance(activity.getApplicationContext()).getFollowedProfiles(callback, lastId - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type whose value is the row layout id, which onCreateViewHolder inflates
        // directly.
        return R.layout.profile_item_list_view;
    }

    public void refresh() {
        lastId = 0;
        loading = false;
        hasMore = true;
        final Handler h;
        h = activity.getWindow().getDecorView().getHandler();
        if (h != null) {
            // Clearing is posted to the decor view's handler; if the view has none, the callback
            // still clears the list on the first result, since lastId is 0.
            h.post(this::clearItems);
        }
        // Repository paging is reset before the first page is requested again.
        FirebaseRepository.getInstance(activity.getApplicationContext()).resetFollowPaging();
        loadNextPage();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Load the next page near either end of the list
        if ((position < 5 || position >= getItemCount() - 1) && hasMore && !loading) {
            final Handler h;
            h = activity.getWindow().getDecorView().getHandler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the runnable because several binds may post before the
                    // first load starts.
                    if(!loading && activity.hasInternetConnection()){
                        loadNextPage();
                    }
                }
            });
        }
        ((AuthorViewHolder) holder).bind(activity,(Profile) items.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AuthorViewHolder(view);
    }
}
