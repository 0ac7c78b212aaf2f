/*
 * Wraps Firebase Realtime Database, Storage, Auth and Messaging behind one process-wide instance
 * that getInstance creates and immediately points at the database and storage. Live value
 * listeners are recorded in the listeners map together with the location they watch, so that
 * closeListener2, closeAllListeners or release can detach them later. Two paged feeds, posts read
 * through an index node and followed profiles, work the same way. A single-value query fetches a
 * page of id-to-timestamp entries and queues them newest first. Items then load one at a time, and
 * each completion polls the next entry until the queue drains, while exhaustion flags and
 * initialLoad carry paging state between calls. Post counters are changed in transactions that try
 * a short key first and fall back to a longer key when the short one is absent.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.model.Comment;
import com.galratec.sandbox.model.Like;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.model.PostListResult;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.model.UserProfileState;
import com.galratec.sandbox.utils.FlaggedRunnable;
import com.galratec.sandbox.utils.Logger2;
import com.galratec.sandbox.utils.PostFilter;

import app.attrs.AdsHolder;
import app.attrs.AppServices;
import app.attrs.AppState;

import app.callback.ModelListener;
import app.callback.PostListListener;
import app.callback.PostListener;
import app.callback.PostsCallback;
import app.callback.ProfileCallback;
import app.callback.ResultListener;
import app.callback.ToggleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * All paging state (queues, exhaustion flags, initialLoad) lives on the single instance, so
 * dropping the instance through release also discards it.
 */
public class FirebaseRepository {

    /**
     * Assigned only inside getInstance when it is still null and a context is supplied; release
     * sets it back to null.
     */
    private static FirebaseRepository INSTANCE;
    /**
     * Log tag passed to every log call in this class.
     */
    public static final String TAG = "n";
    /**
     * Stays null if FirebaseAuth.getInstance threw in the constructor. removeLike and markHot call
     * auth.getCurrentUser() directly, while createComment2 and createOrUpdateLike2 make the same
     * call inside a try block.
     */
    FirebaseAuth auth;
    /**
     * Assigned by initDatabase, which getInstance calls right after construction; every query
     * method below relies on that having happened.
     */
    private FirebaseDatabase database;
    /**
     * Used for string resources (error messages, the storage link) and for shared preferences in
     * createOrUpdateLike2.
     */
    private final Context context;

    /**
     * Assigned by initDatabase; uploadImage and deleteImage resolve their storage references
     * through it.
     */
    FirebaseStorage storage;
    /**
     * Only obtains the auth handle. An IllegalStateException is reported to the crash reporter and
     * swallowed, so the instance is still built, with auth left null.
     */
    private FirebaseRepository(Context context) {
        this.context = context;
        try {
            auth = FirebaseAuth.getInstance();
        } catch (IllegalStateException e) {
            AppServices.crashReporter.logException(e);
        }
    }

    /**
     * Detaches every registered live listener before dropping the instance, so the next
     * getInstance call builds a fresh repository with empty queues and reset flags.
     */
    public static void release() {
        if (INSTANCE != null) {
            INSTANCE.closeAllListeners();
            INSTANCE = null;
        }
    }

    /**
     * Returns null when no instance exists yet and context is null. Once an instance exists, the
     * context argument is ignored and the existing instance is returned.
     */
    public static FirebaseRepository getInstance(Context context) {
        if (INSTANCE == null && context != null) {
            INSTANCE = new FirebaseRepository(context);
            INSTANCE.initDatabase();
        }
        return INSTANCE;
    }

    /**
     * One step of the followed-profile chain. It reads profiles/userId once and wraps the result
     * with the follow timestamp in a UserProfileState. It then polls the next queued entry and
     * recurses, so profiles reach the listener strictly in queue order (newest follow first). A
     * null userId ends the chain silently.
     */
    private void loadProfile(ModelListener listener, String userId, long timestamp) {
        if (userId != null) {
            Query userRef = database.getReference("profiles/" + userId);
            ValueEventListener vel = new ValueEventListener() {
                public void onDataChange(DataSnapshot snapshot) {
                    Profile p = snapshot.getValue(Profile.class);
                    UserProfileState state = new UserProfileState();
                    state.setProfile(p);
                    state.setTimestamp(timestamp);
                    // loaded stays true while entries remain queued or more follow pages exist; it
                    // is false only for the last profile of the last page. synced is true only for
                    // the last profile in the current queue. Example: three entries were queued
                    // and the first was polled by getFollowedProfiles. When that profile arrives
                    // two remain, so synced is false; it turns true when the third arrives.
                    state.setLoaded(!pendingProfiles.isEmpty() || !followListExhausted);
                    state.setSynced(pendingProfiles.isEmpty());
                    listener.onItem(state);
                    // Continues the chain only after the current profile has been handed to the
                    // listener, which keeps delivery sequential.
                    if (!pendingProfiles.isEmpty()) {
                        Map.Entry entry = (Map.Entry) pendingProfiles.poll();
                        loadProfile(listener, (String) entry.getKey(), (Long) entry.getValue());
                    }
                }

                // A failed read skips that profile and moves on to the next queued one. The
                // permission message is sent only when nothing is left to try.
                public void onCancelled(DatabaseError databaseError) {
                    Gdx.app.error(TAG, "getOneProfile():onCancelled", databaseError.toException());
                    if (!pendingProfiles.isEmpty()) {
                        Map.Entry entry = (Map.Entry) pendingProfiles.poll();
                        loadProfile(listener, (String) entry.getKey(), (Long) entry.getValue());
                    } else {
                        listener.onMessage(context.getString(R.string.permission_denied_error));
                    }
                }
            };
            // keepSynced asks the client to keep this location's data current even after the
            // one-shot listener has fired.
            userRef.keepSynced(true);
            userRef.addListenerForSingleValueEvent(vel);
        }
    }

    /**
     * Turns a map of posts children keyed by post id into a PostListResult sorted newest first.
     * moreDataAvailable is true exactly when the map held 10 children, matching the
     * limitToLast(10) page size used in loadFilteredPosts. With null data, the returned result has
     * none of its fields set here.
     */
    private PostListResult buildPostList(Map data) {
        PostListResult result = new PostListResult();
        List<Post> posts = new ArrayList<>();
        if (data != null) {
            boolean moreDataAvailable = 10 == data.size();
            // Ends up as the smallest sort value among all valid posts, including those later
            // hidden for a complaint, so the next page cursor moves past hidden posts too.
            // Example: sort values 500, 300 and 400 give 300, and loadFilteredPosts then queries
            // endAt(299).
            long lastItemTimestamp = 0;

            for (Object key: data.keySet()) {
                Object postObject = data.get(key);
                if (postObject instanceof Map) {
                    Map postMap = (Map) postObject;
                    Post post = new Post();
                    post.setId((String) key);
                    if (post.fromMap(postMap)) {
                        long sortValue = PostFilter.getSortValue(post);
                        // 0 acts as the "not yet set" marker, so the first valid post always sets
                        // the value.
                        if (lastItemTimestamp == 0 || lastItemTimestamp > sortValue) {
                            lastItemTimestamp = sortValue;
                        }
                        // Posts carrying a complaint are left out of the list but still count
                        // toward the cursor and toward the 10-children test above.
                        if (!post.isHasComplain()) {
                            posts.add(post);
                        }
                    } else {
                        Logger2.debug(TAG, "Invalid post " + postMap);
                    }
                }
            }
            // The incoming map's iteration order is not relied on; the list is re-sorted in
            // descending order of PostFilter.getSortValue.
            Collections.sort(posts, new Comparator<Post>() {
                @Override
                public int compare(Post t0, Post t1) {
                    return Long.valueOf(PostFilter.getSortValue(t1)).compareTo(PostFilter.getSortValue(t0));
                }
            });
            result.setPosts(posts);
            result.setLastItemValue(lastItemTimestamp);
            result.setMoreDataAvailable(moreDataAvailable);
        }
        return result;
    }

    /**
     * Decrements the post's comment counter, preferring the short cc key. The transaction lowers
     * the value only when it is at least 1, so the counter never goes below zero; an absent value
     * is committed unchanged.
     */
    public void decrementCommentsCount(String postId, ResultListener callback) {
        database.getReference("posts/" + postId + "/cc").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer currentValue = (Integer) mutableData.getValue(Integer.class);
                if (currentValue != null) {
                    if (currentValue >= 1)
                        mutableData.setValue(currentValue - 1);
                }

                return com.google.firebase.database.Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Logger2.info(TAG, "Updating comments count transaction is completed.");
                // The commit succeeded but no cc value exists, so the decrement is applied to the
                // commentsCount key instead, with the same floor at zero.
                if (databaseError == null && b && !dataSnapshot.exists()) {
                    database.getReference("posts/" + postId + "/commentsCount").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            Integer currentValue = (Integer) mutableData.getValue(Integer.class);
                            if (currentValue != null && currentValue >= 1)
                                mutableData.setValue(currentValue - 1);

                            return com.google.firebase.database.Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                            Logger2.info(TAG, "Updating comments count transaction is completed.");
                        }
                    });
                }
                // The callback always receives true once the first transaction completes, even if
                // it failed or the fallback is still running.
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * push() only generates a unique, time-ordered key on the client; nothing is written to the
     * database.
     */
    public String newPostKey() {
        // Generates a new key under /posts
        return database.getReference().child("posts").push().getKey();
    }

    /**
     * Live listener on the comments of one post, ordered by their active child. endAt(1.0) keeps
     * comments whose active value is at most 1, so the value 2 written by deactivateComment drops
     * out. Children with no active value sort first in Firebase ordering and are included. Each
     * change redelivers the whole list, newest createdDate first. The caller must pass the
     * returned listener to closeListener2 to stop it.
     */
    public ValueEventListener getCommentsList2(final String postId, final PostsCallback callback) {
        Query ref = database.getReference("post-comments").child(postId);
        ValueEventListener vel = ref.orderByChild("active").endAt(1.0).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Comment> items = new ArrayList<>();
                for(DataSnapshot data : snapshot.getChildren()) {
                    Comment post = data.getValue(Comment.class);

                    items.add(post);
                }
                Collections.sort(items, (o1, o2) -> Long.valueOf(o2.getCreatedDate()).compareTo(Long.valueOf(o1.getCreatedDate())));
                callback.onItems(items);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getCommentsList(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
        // Records the listener against its location so closeListener2 or closeAllListeners can
        // remove it later.
        listeners.put(vel, ref);
        return vel;
    }

    /**
     * Returns null when no user is signed in.
     */
    public String getCurrentUserId() {
        String uid = null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    public DatabaseReference getRootReference() {
        return database.getReference();
    }

    /**
     * Raw map from each live ValueEventListener to the location it was registered on. Only the
     * methods that return a listener add entries here.
     */
    private final Map listeners = new HashMap();
    /**
     * Queue of Map.Entry items (followed user id to follow timestamp) waiting for loadProfile.
     * poll returns null when it is empty.
     */
    private final ConcurrentLinkedQueue pendingProfiles = new ConcurrentLinkedQueue();
    /**
     * Starts or continues the followed-profile feed; a timestamp of 0 or less means the first
     * page. A new page is fetched only when the queue is empty and the list is not exhausted.
     * Otherwise the call does nothing, because the running loadProfile chain is still delivering.
     * Clearing the queue here does not reset followListExhausted; resetFollowPaging resets both.
     */
    public void getFollowedProfiles(ModelListener listener, long timestamp) {

        // A user must be signed in: getCurrentUser() is dereferenced without a null check.
        String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Query followsRef = getRootReference().child("profile-follow")
                .child(userId)
                .child("pr");

        if (timestamp <= 0) {
            pendingProfiles.clear();
        }

        if (!followListExhausted && pendingProfiles.isEmpty()) {
            Query pendingRef;
            if (timestamp <= 0) {
                // Takes the last 6 children by value, that is, the 6 most recent follow
                // timestamps; later pages are capped at the given timestamp.
                pendingRef = followsRef.limitToLast(6).orderByValue();
            } else {
                pendingRef = followsRef.limitToLast(6).endAt(timestamp).orderByValue();
            }
            pendingRef.keepSynced(true);
            pendingRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // When the user follows nobody, data is null and the listener receives nothing
                    // at all.
                    Map data = (Map) snapshot.getValue();
                    if (data != null) {
                        List<Map.Entry<String, Long>> entries = new ArrayList<>(data.entrySet());
                        // Sorts the page newest first so that the queue hands out the most recent
                        // follow before older ones.
                        Collections.sort(entries, new Comparator<Map.Entry>() {
                            @Override
                            public int compare(Map.Entry o1, Map.Entry o2) {
                                return ((Long)o2.getValue()).compareTo((Long)o1.getValue());
                            }
                        });
                        for (Map.Entry entry:entries) {
                            pendingProfiles.add(entry);
                        }
                        // Checked after the page is queued but before the first poll. Example: a
                        // page of 4 entries leaves 4 queued, so the list is marked exhausted; a
                        // full page of 6 is not.
                        if (pendingProfiles.size() < 6) {
                            followListExhausted = true;
                        }
                        // Starts the loadProfile chain with the newest entry; later entries are
                        // polled by the chain itself.
                        Map.Entry entry = (Map.Entry) pendingProfiles.poll();
                        loadProfile(listener, (String) entry.getKey(), (Long) entry.getValue());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Logger2.error(TAG, "getFollowedList(), onCancelled", new Exception(databaseError.getMessage()));
                    listener.onMessage(context.getString(R.string.permission_denied_error));
                }
            });
        }
    }

    /**
     * One step of the post chain. The entry key is a post id, and its value is that post's
     * timestamp in the index node. A valid post without a complaint is delivered as a one-post
     * result carrying the entry's timestamp as lastItemValue. Invalid, missing or complained posts
     * are skipped silently, unless the queue is empty; in that case an empty result closes the
     * batch. A null entry ends the chain.
     */
    public void loadPost(PostListListener listener, Map.Entry entry) {
        if (entry != null) {
            Query postRef = database.getReference("posts/" + (String) entry.getKey());
            ValueEventListener vel = new ValueEventListener() {
                public void onDataChange(DataSnapshot snapshot) {
                    Post post = new Post();
                    post.setId(snapshot.getKey());
                    Object map = snapshot.getValue();
                    boolean valid = map instanceof Map && post.fromMap((Map) map);
                    if (valid && !post.isHasComplain()) {
                        PostListResult result = new PostListResult();
                        List<Post> posts = new ArrayList<>();
                        posts.add(post);
                        result.setPosts(posts);
                        result.setLastItemValue((Long) entry.getValue());
                        // moreDataAvailable is false only when the queue is empty and the index is
                        // exhausted. Example: 3 entries still queued gives true, and an empty
                        // queue on a non-exhausted index also gives true.
                        result.setMoreDataAvailable(pendingPosts.isEmpty() && postListExhausted? false:true);
                        result.setQueueEmpty(pendingPosts.isEmpty());
                        // initialLoad is true only for the first post delivered after
                        // resetPostList; clearing it right after marks every later post as a
                        // continuation.
                        listener.onPostList(result, initialLoad);
                        initialLoad = false;
                    } else if (pendingPosts.isEmpty()) {
                        PostListResult result = new PostListResult();
                        result.setPosts(new ArrayList<Post>());
                        result.setLastItemValue((Long) entry.getValue());
                        result.setQueueEmpty(true);
                        result.setMoreDataAvailable(!postListExhausted);
                        listener.onPostList(result, initialLoad);
                    }

                    // The next post is requested only after this one has been handled, so posts
                    // arrive in queue order.
                    if (!pendingPosts.isEmpty()) {
                        Map.Entry next = (Map.Entry) pendingPosts.poll();
                        loadPost(listener, next);
                    }
                }

                // A failed read is treated like a skipped post. The chain moves on, and an empty
                // closing result is sent only when nothing is queued.
                public void onCancelled(DatabaseError databaseError) {
                    Logger2.error(TAG, "getOnePost():onCancelled", databaseError.toException());
                    if (!pendingPosts.isEmpty()){
                        Map.Entry next = (Map.Entry) pendingPosts.poll();
                        loadPost(listener, next);
                    } else {
                        PostListResult result = new PostListResult();
                        result.setPosts(new ArrayList<Post>());
                        result.setLastItemValue((Long) entry.getValue());
                        result.setQueueEmpty(true);
                        result.setMoreDataAvailable(!postListExhausted);
                        listener.onPostList(result, initialLoad);
                    }
                }
            };
            postRef.keepSynced(true);
            postRef.addListenerForSingleValueEvent(vel);
        }
    }

    /**
     * Live listener on one post. It reports null when the post is absent or deleted, and an error
     * message containing the id when the stored map fails Post.fromMap. It is registered for
     * closeListener2.
     */
    public ValueEventListener getPost2(final String postId, final PostListener callback) {
        // Get post reference from database
        Query ref = getRootReference().child("posts").child(postId);
        ValueEventListener vel = ref.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {
                    Post post = new Post();
                    if (post.fromMap((Map) snapshot.getValue())) {
                        post.setId(postId);
                        callback.onPostReceived(post);
                    } else {
                        // post is invalid
                        callback.onError(String.format(context.getString(R.string.error_general_post), postId));
                    }
                } else {
                    callback.onPostReceived(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getPost(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
        listeners.put(vel, ref);
        return vel;
    }

    /**
     * Pages through an index node at ref whose children map post ids to timestamps. Only a
     * timestamp of exactly 0 resets paging and starts from the newest; any other value caps the
     * page with endAt. Unlike getFollowedProfiles, the fetch does not wait for the queue to drain,
     * so new entries are appended behind any still queued.
     */
    public void loadPostList(final PostListListener callback, final long timestamp, String ref) {
        if (timestamp == 0) {
            resetPostList();
        }
        Query postListRef = database.getReference(ref);
        if (!postListExhausted) {
            Query pendingRef;
            if (timestamp == 0) {
                // Takes the 10 children with the highest timestamp values.
                pendingRef = postListRef.limitToLast(10).orderByValue();
            } else {
                pendingRef = postListRef.limitToLast(10).endAt(timestamp).orderByValue();
            }
            pendingRef.keepSynced(true);
            pendingRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Map data = (Map) snapshot.getValue();
                    if (data != null) {
                        List<Map.Entry<String, Long>> entries = new ArrayList<>(data.entrySet());
                        // Newest first, so the queue feeds loadPost from the most recent entry
                        // down.
                        Collections.sort(entries, new Comparator<Map.Entry>() {
                            @Override
                            public int compare(Map.Entry o1, Map.Entry o2) {
                                return ((Long)o2.getValue()).compareTo((Long)o1.getValue());
                            }
                        });
                        for (Map.Entry entry:entries) {
                            pendingPosts.add(entry);
                        }
                        // Exhaustion is judged by the size of this page. Example: 7 entries (fewer
                        // than 10) mark the index as exhausted, while 10 leave it open.
                        if (data.size() < 10) {
                            postListExhausted = true;
                        }
                        if (callback != null) {
                            if (!pendingPosts.isEmpty()) {
                                Map.Entry entry = (Map.Entry) pendingPosts.poll();
                                // Starts the chain; loadPost polls and loads the rest of the queue
                                // itself.
                                loadPost(callback, entry);
                            } else {
                                PostListResult result = new PostListResult();
                                result.setPosts(new ArrayList<>());
                                result.setLastItemValue(timestamp);
                                result.setQueueEmpty(true);
                                result.setMoreDataAvailable(!postListExhausted);
                                callback.onPostList(result, initialLoad);
                            }
                        }
                    } else {
                        // No index entries exist at or below the cursor, so the feed is closed
                        // with an empty result that reports no more data.
                        postListExhausted = true; //data is null
                        PostListResult result = new PostListResult();
                        result.setPosts(new ArrayList<Post>());
                        result.setLastItemValue(timestamp);
                        result.setQueueEmpty(true);
                        result.setMoreDataAvailable(false);

                        if (callback != null) {
                            callback.onPostList(result, false);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed index read is reported through onFailure with the permission
                    // message and leaves the queue untouched.
                    Logger2.error(TAG, "getPostList(), onCancelled", new Exception(databaseError.getMessage()));
                    if (callback != null) {
                        callback.onFailure(context.getString(R.string.permission_denied_error));
                    }
                }
            });
        } else {
            //no new posts
            if (callback != null) {
                // The index is already exhausted, so an empty final result is sent without
                // querying the database.
                PostListResult result = new PostListResult();
                result.setPosts(new ArrayList<Post>());
                result.setLastItemValue(timestamp);
                result.setQueueEmpty(true);
                result.setMoreDataAvailable(false);

                callback.onPostList(result, false);
            }
        }
    }

    /**
     * Chooses the data source from the shared PostFilter setting. FOLLOW and LIKE page through a
     * per-user index node via loadPostList, and when no user is signed in they do nothing and the
     * callback is not called. Every other filter queries posts directly, ordered by
     * PostFilter.getSortField, 10 at a time.
     */
    public void loadFilteredPosts(final PostListListener callback, final long timestamp) {
        if (PostFilter.FILTER.FOLLOW == PostFilter.getFilter() || PostFilter.FILTER.LIKE == PostFilter.getFilter()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                String userId = user.getUid();

                String ref;
                if (PostFilter.FILTER.FOLLOW == PostFilter.getFilter()) {
                    ref = "profile-follow/" + userId + "/po";
                } else {//LIKE
                    ref = "profile-likes/" + userId;
                }
                loadPostList(callback, timestamp, ref);
            }
        } else {

            Query postListRef = database.getReference("posts");
            Query genericRef;
            // A timestamp of 0 or less fetches the newest page; otherwise the page ends at the
            // given sort value, and endAt includes that value.
            if (timestamp <= 0) {
                genericRef = postListRef.limitToLast(10).orderByChild(PostFilter.getSortField());
            } else {
                genericRef = postListRef.limitToLast(10).endAt(timestamp).orderByChild(PostFilter.getSortField());
            }
            genericRef.keepSynced(true);
            genericRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Map map = (Map) snapshot.getValue();
                    PostListResult result = buildPostList(map);
                    // A full page whose posts were all hidden triggers another query below the
                    // smallest sort value seen. Example: 10 complained posts with smallest value
                    // 1200 lead to loadFilteredPosts(callback, 1199), so the endAt bound skips the
                    // post already seen. Results from this branch are always delivered with the
                    // initial-load flag set to true.
                    if (result.getPosts().isEmpty() && result.isMoreDataAvailable()) {
                        //load next post heap
                        loadFilteredPosts(callback, result.getLastItemValue() - 1);
                    } else if (callback != null) {
                        callback.onPostList(buildPostList(map), true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Logger2.error(TAG, "getPostList(), onCancelled", new Exception(databaseError.getMessage()));
                    if (callback != null) {
                        callback.onFailure(context.getString(R.string.permission_denied_error));
                    }
                }
            });
        }
    }

    /**
     * Loads every post whose authorId equals userId, without a page limit; only the post list is
     * passed on. Failures are only logged.
     */
    public void getPostsByUser(final PostsCallback callback, String userId) {
        Query postListRef = database.getReference("posts");

        // Changes the shared PostFilter setting to NEWEST before querying; the change persists and
        // affects later loadFilteredPosts calls, which read the same setting.
        PostFilter.setFilter(PostFilter.FILTER.NEWEST);

        Query label = postListRef.orderByChild("authorId");
        Query ref = label.equalTo(userId);

        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                PostListResult result = buildPostList((Map) snapshot.getValue());
                callback.onItems(result.getPosts());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getPostListByUser(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
    }

    /**
     * Live listener on one profile; the callback receives null when the profile does not exist. It
     * is registered for closeListener2.
     */
    public ValueEventListener getProfile2(final String userId, final ProfileCallback callback) {
        // Get user reference from database
        Query ref = getRootReference().child("profiles").child(userId);
        ValueEventListener vel =  ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Profile profile = snapshot.getValue(Profile.class);

                callback.onProfile(profile);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getProfile(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
        listeners.put(vel, ref);
        return vel;
    }

    /**
     * One-shot profile read that is not registered in listeners. On failure it only logs, and the
     * callback is never called.
     */
    public void getProfileOnce(final String userId, final ProfileCallback callback) {

        getRootReference().child("profiles").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Profile profile = snapshot.getValue(Profile.class);
                callback.onProfile(profile);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getProfileSingleValue(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
    }

    /**
     * One-shot read of a post. A map that passes Post.fromMap is delivered with its id set;
     * otherwise onError receives a message naming the id. Failures are only logged.
     */
    public void getPostOnce(final String postId, final PostListener callback) {
        getRootReference().child("posts").child(postId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Post post = new Post();
                if (post.fromMap((Map) snapshot.getValue())) {
                    post.setId(postId);
                    callback.onPostReceived(post);
                } else {
                    callback.onError(String.format(context.getString(R.string.error_general_post), postId));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "getSinglePost(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
    }

    /**
     * Live listener reporting whether any like data exists at post-likes/postId/userId, which is
     * the node createOrUpdateLike2 writes under. It is registered for closeListener2.
     */
    public ValueEventListener hasLike(String postId, String userId, final ResultListener callback) {
        Query ref = database.getReference("post-likes")
                .child(postId).child(userId);

        ValueEventListener vel = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onResult(snapshot.exists());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "hasCurrentUserLike(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
        listeners.put(vel, ref);
        return vel;
    }

    /**
     * One-shot form of hasLike; failures are only logged and the callback is not called.
     */
    public void hasLikeOnce(String postId, String userId, final ResultListener callback) {
        database.getReference("post-likes").child(postId).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onResult(snapshot.exists());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger2.error(TAG, "hasCurrentUserLikeSingleValue(), onCancelled", new Exception(databaseError.getMessage()));
            }
        });
    }

    /**
     * Adds one to the post's watcher counter, trying wc first. When wc is absent, the transaction
     * commits nothing, and onComplete retries on watchersCount, which is created at 1 if it is
     * also absent. Examples: wc 5 becomes 6; no wc with watchersCount 3 gives watchersCount 4;
     * neither key present gives watchersCount 1.
     */
    public void updateWatchersCount(String postId, boolean currentVersion) {
        database.getReference("posts/" + postId + "/" + (currentVersion? "wc" : "watchersCount"))
                .runTransaction(new com.google.firebase.database.Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer currentValue = (Integer) mutableData.getValue(Integer.class);
                if (currentValue == null) {
                    if (currentVersion) {
                        // "wc" is absent; the fallback runs once the transaction has completed.
                    } else {
                        mutableData.setValue(1);
                    }
                } else {
                    mutableData.setValue(currentValue + 1);
                }

                return com.google.firebase.database.Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Logger2.info(TAG, "Updating Watchers count transaction is completed.");
                // The retry passes false, so the fallback runs at most once per call.
                if (currentVersion && databaseError == null && b && !dataSnapshot.exists()) {
                    updateWatchersCount(postId, false);
                }
            }
        });
    }

    /**
     * Does nothing for handles that are already set, so repeated calls keep the existing database
     * and storage objects.
     */
    public void initDatabase() {

        if (database == null) {
            database = FirebaseDatabase.getInstance();
            // Local disk persistence is turned off for the database.
            database.setPersistenceEnabled(false);
        }
        if (storage == null) {
            storage = FirebaseStorage.getInstance();
            // Limits the retry time for storage uploads to 60000 ms.
            storage.setMaxUploadRetryTimeMillis(60000);
        }
    }

    /**
     * Sets flag.flag to whether profile-block/profileId/userId exists (the node setBlocked writes)
     * and then runs the flag. A null id returns without running it. A failed read only logs, so
     * the flag never runs.
     */
    public void checkBlocked(String userId, String profileId, final FlaggedRunnable flag) {
        if (userId == null || profileId == null) {
            return;
        }
        Query ref = database.getReference("profile-block")
                .child(profileId).child(userId);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                flag.flag = (boolean) snapshot.exists();
                flag.run();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Gdx.app.log(TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Sets flag.flag to whether profile-follow/profileId/pr/userId exists (the node setFollowing
     * writes) and runs it. A null id returns early, and a cancelled read is ignored without
     * running the flag.
     */
    public void checkFollowing(String userId, String profileId, final FlaggedRunnable flag) {
        if (userId == null || profileId == null) {
            return;
        }
        database.getReference("profile-follow")
                .child(profileId).child("pr").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                flag.flag = (boolean) snapshot.exists();
                flag.run();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reports whether anything is stored at posts/postId. A failed read only logs, and the
     * callback is not called.
     */
    public void isPostExists(String postId, final ResultListener callback) {
        database.getReference("posts")
                .child(postId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        callback.onResult(snapshot.exists());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger2.error(TAG, "isPostExistSingleValue(), onCancelled", new Exception(databaseError.getMessage()));
                    }
                });
    }

    /**
     * Treats a missing active value as active; otherwise flag.flag takes the stored boolean. A
     * null userId returns without running the flag.
     */
    public void checkProfileActive(String userId, FlaggedRunnable flag) {
        if (userId == null) {
            return;
        }
        database.getReference("profiles")
                .child(userId).child("active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                flag.flag = !snapshot.exists() || (boolean)snapshot.getValue();
                flag.run();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Gdx.app.log(TAG, databaseError.getMessage());
            }
        });
    }

    /**
     * Only error code -3 triggers the blocked-user log entry; any other code is ignored here.
     */
    void handleBlockedError(DatabaseError databaseError) {
        if (databaseError.getCode() == -3) {
            AppServices.blockLogger.logError("You are blocked by admin");
        }
    }

    /**
     * Detects the blocked case by looking for the text "Permission denied" in the exception
     * message.
     */
    void handleBlockedException(Exception e) {

        if (e.getMessage().contains("Permission denied")) {
            AppServices.blockLogger.logError("You are blocked by admin");
        }
    }

    /**
     * Removes the comment node entirely and returns the task. The comment counters are not
     * touched; decrementCommentsCount is a separate call.
     */
    public Task deleteComment(String commentId, String postId) {
        return database.getReference().child("post-comments").child(postId)
                .child(commentId).removeValue();
    }

    /**
     * Resolves the storage root from a string resource and deletes images/path, returning the task
     * for the caller to observe.
     */
    public Task deleteImage(String path) {
        return storage.getReferenceFromUrl(context.getResources().getString(R.string.storage_link))
                .child("images/" + path)
                .delete();
    }


    /**
     * The userId argument is replaced by the signed-in user's id, so only that user's like node is
     * removed, together with any pushed children below it. Errors go through handleBlockedError
     * and are logged.
     */
    public void removeLike(String postId, String userId) {
        userId = auth.getCurrentUser().getUid();
        database.getReference()
                .child("post-likes")
                .child(postId)
                .child(userId).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError == null) {
                    return;
                }
                handleBlockedError(firebaseError);
                Logger2.error(TAG, firebaseError.getMessage(), firebaseError.toException());
            }
        });
    }

    /**
     * Removes only posts/id. Index entries, likes and comments stored elsewhere are left as they
     * are.
     */
    public Task deletePost(Post post) {
        return database.getReference().child("posts").child(post.getId()).removeValue();
    }

    /**
     * Writes through the root reference from AdsHolder, not this class's database field, and logs
     * whether the removal succeeded.
     */
    public void removeRegistrationToken(String token, String userId) {
        DatabaseReference database = AdsHolder.getInstance().getRootReference();

        database.child("profiles")
                .child(userId)
                .child("notificationTokens")
                .child(token).removeValue().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                Logger2.debug(TAG, "removeRegistrationToken, success: " + task.isSuccessful());
            }

        });

    }

    /**
     * Queue of Map.Entry items (post id to index timestamp). loadPostList fills it and the
     * loadPost chain drains it.
     */
    private final ConcurrentLinkedQueue pendingPosts = new ConcurrentLinkedQueue();
    /**
     * Set when an index page returns fewer than 10 entries or nothing at all; only resetPostList
     * clears it.
     */
    private boolean postListExhausted = false;

    /**
     * Resets the follow feed so the next getFollowedProfiles call fetches from the first page
     * again.
     */
    public void resetFollowPaging() {
        pendingProfiles.clear();
        followListExhausted = false;
    }

    public void subscribeToPosts() {
        FirebaseMessaging.getInstance().subscribeToTopic("postsTopic");
    }

    /**
     * Blocking stores the current time in milliseconds at profile-block/profileId/userId, the node
     * checkBlocked tests; unblocking removes it.
     */
    public void setBlocked(String userId, String profileId, boolean blocked) {
        if (blocked) {
            database.getReference("profile-block")
                    .child(profileId).child(userId).setValue(System.currentTimeMillis());
        } else {
            database.getReference("profile-block")
                    .child(profileId).child(userId).removeValue();
        }
    }


    /**
     * Overwrites only the text child of the comment. The callback, if present, receives true on
     * success and false on failure, and failures are also logged.
     */
    public void updateComment(String commentId, String comment, String postId, final ResultListener callback) {
        database.getReference()
                .child("post-comments").child(postId)
                .child(commentId).child("text").setValue(comment).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onResult(false);
                }
                Logger2.error(TAG, "updateComment", e);
            }
        });
    }

    /**
     * Following stores the current time in milliseconds at profile-follow/profileId/pr/userId.
     * getFollowedProfiles orders and pages by these values.
     */
    public void setFollowing(String userId, String profileId, boolean following) {
        if (following) {
            database.getReference("profile-follow")
                    .child(profileId).child("pr").child(userId).setValue(System.currentTimeMillis());
        } else {
            database.getReference("profile-follow")
                    .child(profileId).child("pr").child(userId).removeValue();
        }
    }

    /**
     * Subtracts the post's like count from its author's profile total, but only when the total is
     * at least that large; otherwise the value is left as it is. Example: a total of 12 and a post
     * with 5 likes gives 7, while a total of 3 stays 3. postLikes is read once before the
     * transaction, so any retries use the same amount.
     */
    public void decrementLikesCount(Post post) {
        DatabaseReference profileRef = database.getReference("profiles/" + post.getAuthorId() + "/likesCount");
        final long postLikes = post.getLikesCount();
        profileRef.runTransaction(new com.google.firebase.database.Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Integer currentValue = (Integer) mutableData.getValue(Integer.class);

                if (currentValue != null && currentValue >= postLikes)
                    mutableData.setValue(currentValue - postLikes);

                return com.google.firebase.database.Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Logger2.info(TAG, "Updating likes count transaction is completed.");
            }
        });
    }

    /**
     * Writes value to profiles/userId/notificationKey inside a transaction that sets it regardless
     * of the current value.
     */
    public void updateNotification(String userId, final String notificationKey, final boolean value) {
        DatabaseReference profileRef = database.getReference("profiles/" + userId + "/" + notificationKey);

        Logger2.info(TAG, "Updating " + notificationKey + " notification for " + userId);

        profileRef.runTransaction(new com.google.firebase.database.Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                mutableData.setValue(value);
                return com.google.firebase.database.Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                Logger2.info(TAG, "Updating " + notificationKey + " notification transaction is completed.");
            }
        });
    }

    /**
     * Registers the token only when the signed-in user already has a profile. When signed out
     * nothing happens, and a missing profile is logged as an error.
     */
    public void updateRegistrationToken(String token) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // User is signed in
            final String userId = user.getUid();
            getProfileOnce(userId, new ProfileCallback<Profile>() {
                @Override
                public void onProfile(Profile profile) {
                    if (profile != null) {
                        addRegistrationToken(token, userId);
                    } else {
                        Logger2.error(TAG, "updateRegistrationToken", new RuntimeException("Profile is not found"));
                    }
                }

            });
        }
    }

    /**
     * Flags the post with hc = true and records it through the picture repository with the post,
     * its author and the current user. A user must be signed in.
     */
    public void markHot(Post post) {
        getRootReference().child("posts").child(post.getId()).child("hc").setValue(true);
        String userId = auth.getCurrentUser().getUid();
        AppServices.pictureRepository.recordHotPost(post.getId(), post.getAuthorId(), userId);
    }

    /**
     * Starts uploading the file to images/path with a fixed Cache-Control header and returns the
     * running task, which the caller can track.
     */
    public UploadTask uploadImage(Uri uri, String path) {
        UploadTask task;
        task = storage.getReferenceFromUrl(context.getResources().getString(R.string.storage_link))
                .child("images/" + path)
                .putFile(uri, new com.google.firebase.storage.StorageMetadata.Builder().setCacheControl("max-age=7776000, Expires=7776000, public, must-revalidate").build());
        return task;
    }

    /**
     * The token is stored as a child key with the value true, so adding the same token twice
     * leaves one entry. A null token or user id is ignored.
     */
    public void addRegistrationToken(String token, String userId) {
        if (userId == null || token == null) {
            return;
        }

        DatabaseReference database = AdsHolder.getInstance().getRootReference();

        database.child("profiles")
                .child(userId)
                .child("notificationTokens")
                .child(token).setValue(true).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                Logger2.debug(TAG, "addRegistrationToken, success: " + task.isSuccessful());
            }
        });

    }

    /**
     * True from resetPostList until loadPost delivers the first post, and handed to the listener
     * so it can tell a fresh list from a continuation.
     */
    private boolean initialLoad = true;
    /**
     * Empties the post queue and reopens paging; loadPostList calls this whenever the timestamp is
     * 0.
     */
    public void resetPostList() {
        pendingPosts.clear();
        postListExhausted = false;
        initialLoad = true;
    }

    /**
     * Set when a follow page queues fewer than 6 entries; only resetFollowPaging clears it.
     */
    private boolean followListExhausted = false;
    /**
     * Removes every registered listener from its location and empties the map; release calls this
     * before dropping the instance.
     */
    public void closeAllListeners() {
        Set set = listeners.keySet();
        for (Object key : set) {
            DatabaseReference ref = (DatabaseReference)listeners.get(key);
            ref.removeEventListener((ValueEventListener) key);
        }
        listeners.clear();
    }

    /**
     * Detaches one listener that one of the listener-returning methods registered. An unknown
     * listener is only logged.
     */
    public void closeListener2(ValueEventListener listener) {
        if (listeners.containsKey(listener)) {
            DatabaseReference ref = (DatabaseReference)listeners.get(listener);
            ref.removeEventListener(listener);
            listeners.remove(listener);
            Logger2.debug(TAG, "closeListener(), listener was removed: " + listener);
        } else {
            Logger2.debug(TAG, "closeListener(), listener not found :" + listener);
        }
    }

    /**
     * Records a complaint as the current time in milliseconds at
     * comment-complain/commentId/postId/fromUserId and returns the task.
     */
    public Task reportComment(String commentId, String postId, String fromUserId) {

        return database.getReference("comment-complain")
                .child(commentId).child(postId).child(fromUserId).setValue(System.currentTimeMillis());
    }

    /**
     * Writes a new comment under post-comments/postId using a freshly pushed key, which also
     * becomes the comment's id. Only after a successful write is the comment counter incremented.
     * The callback runs once that counter transaction completes and is never called when the
     * comment write fails. With no signed-in user, the exception from getCurrentUser() is caught
     * and logged.
     */
    public void createComment2(String text, String postId, final ResultListener callback) {
        try {
            String uid = auth.getCurrentUser().getUid();

            // Create new comment object
            DatabaseReference ref = database.getReference().child("post-comments/" + postId);
            String key = ref.push().getKey();
            Comment comment = new Comment(text);
            comment.setId(key);
            comment.setAuthorId(uid);

            // Push the comment
            ref.child(key).setValue(comment, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                    if (firebaseError == null) {
                        updateCommentsCount(postId, true);
                    } else {
                        handleBlockedError(firebaseError);
                        Logger2.error(TAG, firebaseError.getMessage(), firebaseError.toException());
                    }
                }

                // Same scheme as updateWatchersCount: cc is incremented, and if it is absent the
                // count moves to commentsCount, which starts at 1 when it is missing too.
                private void updateCommentsCount(String postId, boolean currentVersion) {
                    database.getReference("posts/" + postId + "/" + (currentVersion? "cc" : "commentsCount"))
                            .runTransaction(new com.google.firebase.database.Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            Integer currentValue = (Integer) mutableData.getValue(Integer.class);
                            if (currentValue == null) {
                                if (currentVersion) {
                                    // "cc" is absent; the fallback runs once the transaction has completed.
                                } else {
                                    mutableData.setValue(1);
                                }
                            } else {
                                mutableData.setValue(currentValue + 1);
                            }

                            return com.google.firebase.database.Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                            Logger2.info(TAG, "Updating comments count transaction is completed.");
                            if (currentVersion && databaseError == null && b && !dataSnapshot.exists()) {
                                updateCommentsCount(postId, false);
                            }
                            // Runs after each transaction completes, so a call that needs the
                            // fallback reaches the callback twice: once after the cc attempt and
                            // once after the commentsCount one.
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            Logger2.error(TAG, "createComment()", e);
        }
    }

    /**
     * The userId argument is not used; the like is stored for the signed-in user under
     * post-likes/postId/uid/pushKey. A node therefore exists afterwards, and hasLike reports true.
     */
    public void createOrUpdateLike2(String postId, String userId) {
        try {
            String currentUserId = auth.getCurrentUser().getUid();

            // New like at /post-likes/$postId/$uid
            DatabaseReference ref = database.getReference().child("post-likes").child(postId).child(currentUserId);
            ref.push();
            String key = ref.push().getKey();
            Like like = new Like(currentUserId);
            like.setId(key);

            ref.child(key).setValue(like, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                    if (firebaseError == null) {
                        // After a successful write, a like counter in private shared preferences
                        // goes up by one (starting from 0), and AndroidLauncher.onLikeGiven is
                        // notified.
                        if (context != null) {
                            SharedPreferences settings = context.getSharedPreferences("com.galratec.sandbox_COINS", context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("WALL_GIVEN_LIKES", 1 + settings.getInt("WALL_GIVEN_LIKES", 0));
                            editor.commit();
                            AndroidLauncher.onLikeGiven();
                        }
                    } else {
                        // Failed writes go through handleBlockedError and are logged; local
                        // counters are not changed.
                        handleBlockedError(firebaseError);
                        Logger2.error(TAG, firebaseError.getMessage(), firebaseError.toException());
                    }
                }
            });

        } catch (Exception e) {
            Logger2.error(TAG, "createOrUpdateLike()", e);
        }
    }

    /**
     * Replaces the whole posts/id node with post.toMap() in a single updateChildren call.
     * Asynchronous failures are passed to handleBlockedException, and synchronous exceptions are
     * logged.
     */
    public void createOrUpdatePost(Post post) {
        try {
            // Create new post at /posts/$postId
            DatabaseReference ref = database.getReference();
            Map postMap = post.toMap();
            Map childUpdates = new HashMap();
            childUpdates.put("/posts/" + post.getId(), postMap);

            ref.updateChildren(childUpdates).addOnFailureListener(e -> FirebaseRepository.this.handleBlockedException(e));

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Stamps the profile with the crash id from AppState.progress and writes it through the
     * AdsHolder root reference. The listener is told whether the write succeeded. Whether or not
     * it succeeded, the current messaging token is then fetched and registered for the profile.
     */
    public void createOrUpdateProfile(final Profile profile, final ToggleListener listener) {
        DatabaseReference ref = AdsHolder.getInstance().getRootReference();
        profile.setCrashId(AppState.progress.getId());
        ref.child("profiles").child(profile.getId())
                .setValue(profile).addOnCompleteListener(task -> {
            listener.onToggle(task.isSuccessful());

            // register the messaging token for this profile
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    String newToken = task1.getResult();

                    if (newToken != null) {
                        addRegistrationToken(newToken, profile.getId());
                    }
                }
            });

            Logger2.debug(TAG, "createOrUpdateProfile, success: " + task.isSuccessful());
        });
    }

    /**
     * Soft-deletes the comment by setting active to 2. The data stays in place but falls outside
     * the endAt(1.0) range of getCommentsList2, so it disappears from the live list.
     */
    public Task deactivateComment(String commentId, String postId) {
        DatabaseReference ref = database.getReference().child("post-comments").child(postId).child(commentId);

        Map childUpdates = new HashMap();
        childUpdates.put("active", 2);
        return ref.updateChildren(childUpdates);
    }
}
