/*
 * Keeps a live count of posts whose createdDate is later than a watermark, and passes one-time
 * post reads on to FirebaseRepository. init attaches a value listener to every post, ordered by
 * createdDate. Each snapshot recounts the posts newer than newestSeen and notifies the listener
 * only when the count changes. markAllSeen raises the watermark to the newest creation time from
 * the last snapshot and reports zero. Counting and marking are synchronized on the singleton, so
 * they see newestSeen, newestCreated and newPostsCount together.
 */
package repository;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.galratec.sandbox.utils.Logger2;

import java.util.Map;

import app.callback.PostListener;
import app.callback.PostsCallback;
import app.callback.ResultListener;

/**
 * Post reads for the wall screens, and the count of posts created since the feed was last loaded
 * from its top.
 */
public class PostService {
    private static final String TAG = "PostService";
    /**
     * Created lazily; getInstance is synchronized, so two threads cannot create two instances.
     */
    private static PostService instance;

    /**
     * Application context kept from init; repository() passes it on, and it stays null until init
     * is given a non-null one.
     */
    private Context context;
    private Query newPostsQuery;
    private ValueEventListener newPostsWatcher;
    /**
     * Watermark in epoch milliseconds: a post counts as new only when its createdDate is strictly
     * greater than this.
     */
    private long newestSeen;
    /**
     * Largest createdDate in the latest snapshot, or 0 before any snapshot arrives; markAllSeen
     * raises the watermark to this value.
     */
    private long newestCreated;
    /**
     * The count last reported to the listener, kept so that the same number is not reported twice.
     */
    private int newPostsCount;
    private OnNewPostsListener onNewPostsListener;

    public interface OnNewPostsListener {
        void onNewPosts(int newPosts);
    }

    private PostService() {
    }

    public static synchronized PostService getInstance() {
        if (instance == null) {
            instance = new PostService();
        }
        return instance;
    }

    private FirebaseRepository repository() {
        return FirebaseRepository.getInstance(context);
    }

    /**
     * Starts counting posts created after newestSeen (epoch milliseconds); 0 counts those created
     * from now on. A null context keeps the one given before.
     */
    public void init(Context context, long newestSeen) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // Detaches the previous watcher before a new one is built, so a second init does not leave
        // two listeners writing the shared counters.
        if (newPostsQuery != null) {
            newPostsQuery.removeEventListener(newPostsWatcher);
        }
        // Example: init(ctx, 0) at time T sets the watermark to T, so only posts created after T
        // count; init(ctx, 1500) counts posts whose createdDate is above 1500.
        this.newestSeen = newestSeen > 0 ? newestSeen : System.currentTimeMillis();
        this.newestCreated = 0;
        this.newPostsCount = 0;
        // The whole posts node is watched, so each change delivers every post and the count is
        // recomputed from scratch rather than incremented.
        newPostsQuery = repository().getRootReference().child("posts").orderByChild("createdDate");
        newPostsWatcher = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                countNewPosts(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "new posts, onCancelled", new Exception(databaseError.getMessage()));
            }
        };
        newPostsQuery.addValueEventListener(newPostsWatcher);
    }

    /**
     * Recounts from the full snapshot. Entries that are not maps, or whose createdDate is not a
     * Long, are skipped: they count neither as new posts nor toward the newest time.
     */
    private synchronized void countNewPosts(DataSnapshot snapshot) {
        long newest = 0;
        int count = 0;
        for (DataSnapshot child : snapshot.getChildren()) {
            Object value = child.getValue();
            // A createdDate of any other type, such as a string, never passes this check.
            if (value instanceof Map && ((Map) value).get("createdDate") instanceof Long) {
                long created = (Long) ((Map) value).get("createdDate");
                newest = Math.max(newest, created);
                if (created > newestSeen) {
                    count++;
                }
            }
        }
        // Stored even when the count is unchanged, so a later markAllSeen uses the newest time
        // from the latest snapshot; an empty snapshot sets it to 0.
        newestCreated = newest;
        // Example: snapshots that count 2, 2 and then 3 notify with 2 and then 3; the repeated 2
        // is not reported, and a first count of 0 is never reported.
        if (count != newPostsCount) {
            newPostsCount = count;
            if (onNewPostsListener != null) {
                onNewPostsListener.onNewPosts(count);
            }
        }
    }

    /**
     * Called when the feed loads its first page: every post in the database is seen from then on.
     */
    synchronized void markAllSeen() {
        // The watermark only ever rises. Example: newestSeen 1000 and newestCreated 1800 give
        // 1800, so posts created at 1800 or earlier stop counting; with no snapshot yet,
        // newestCreated is 0 and nothing changes.
        if (newestCreated > newestSeen) {
            newestSeen = newestCreated;
        }
        // Reports zero at once rather than waiting for the next snapshot to recount against the
        // raised watermark.
        if (newPostsCount != 0) {
            newPostsCount = 0;
            if (onNewPostsListener != null) {
                onNewPostsListener.onNewPosts(0);
            }
        }
    }

    public synchronized int getNewPostsCount() {
        return newPostsCount;
    }

    public synchronized void setOnNewPostsListener(OnNewPostsListener listener) {
        this.onNewPostsListener = listener;
    }

    public void checkPostExists(String postId, ResultListener callback) {
        repository().isPostExists(postId, callback);
    }

    public void checkLiked(String postId, String userId, ResultListener callback) {
        repository().hasLikeOnce(postId, userId, callback);
    }

    /**
     * One-time read of a post. A missing or invalid post goes to onError.
     */
    public void fetchPost(Context context, String postId, PostListener callback) {
        // Unlike the other reads, this one uses the context passed in, not the one kept from init.
        FirebaseRepository.getInstance(context).getPostOnce(postId, callback);
    }

    public void loadUserPosts(PostsCallback callback, String userId) {
        repository().getPostsByUser(callback, userId);
    }
}
