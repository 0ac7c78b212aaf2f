/*
 * JUnit rule plus static helpers shared by the wall tests. before() saves AppState.hasRated and
 * rebuilds the global state the wall reads; after() signs out, detaches the storage file, releases
 * the repository and restores hasRated. The helpers write and read database paths and drive the
 * main looper, and every write or read idles so that queued callbacks have run before the caller
 * goes on.
 */
package com.galratec.sandbox.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.utils.PostFilter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.attrs.AppServices;
import app.attrs.AppState;

/** Shared set-up of the wall tests (a rule): a fresh database stand-in, the services the wall reads, a network with internet; signed out after. */
public class WallSupport extends org.junit.rules.ExternalResource {
    /** A picture URL on this machine: nothing listens there, the feed shows the post without its picture. */
    public static final String IMAGE = "http://127.0.0.1:9/wall/a.png";

    /**
     * The global hasRated flag as it was before the test, restored in after() because reset()
     * forces it true.
     */
    private boolean hadRated;

    @Override
    protected void before() {
        hadRated = AppState.hasRated;
        reset();
    }

    @Override
    protected void after() {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.setStorageFile(null);
        repository.FirebaseRepository.release();
        AppState.hasRated = hadRated;
    }

    private static void reset() {
        Context ctx = RuntimeEnvironment.getApplication();
        GameDriver.goOnline();
        // Deleting the file before it is set as storage gives every test an empty database.
        java.io.File db = new java.io.File(ctx.getFilesDir(), "wall-test-db.json");
        db.delete();
        FirebaseDatabase.setStorageFile(db);
        FirebaseAuth.getInstance().signOut();
        repository.FirebaseRepository.release();
        PostFilter.setFilter(PostFilter.FILTER.NEWEST);
        // These statics are cleared by reflection so MainActivity and the two singletons start
        // from nothing; setStatic stops set-up if a field is missing.
        setStatic(MainActivity.class, "currentFilter", null);
        setStatic(repository.ProfileRepository.class, "instance", null);
        setStatic(app.feed.ProfileAdapter.class, "instance", null);
        // A plain Activity that has been set up serves as the context these services are
        // constructed with.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        AppServices.pictureRepository = new app.stats.AnalyticsLogger(any);
        // The upper- and lower-case fields point at the same objects, so code reading either sees
        // one instance.
        AppServices.PictureRepository = AppServices.pictureRepository;
        AppServices.logger = new core.Logger2Impl();
        AppServices.Logger2 = AppServices.logger;
        AppServices.settings = new app.attrs.RemoteSettings(any);
        AppState.hasRated = true;
        eventbus.EventBus.addIndex(new app.eventbus.ActivitySubscriberIndex());
        com.badlogic.gdx.Gdx.files = new com.badlogic.gdx.backends.headless.HeadlessFiles();
    }

    /**
     * Sets a static field, private ones included; any reflective failure becomes an
     * IllegalStateException so set-up stops at once.
     */
    private static void setStatic(Class<?> c, String field, Object value) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that span.
     */
    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setValue completes asynchronously; the 50 ms idle lets the write land before the next read.
     */
    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle(50);
    }

    /**
     * Returns the value at path, or null when the node is empty, the read is cancelled or the
     * callback has not arrived within 50 ms.
     */
    public static Object read(String path) {
        Object[] v = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(com.google.firebase.database.DataSnapshot s) { v[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) {}
        });
        idle(50);
        return v[0];
    }

    /**
     * Writes a complete post node; createdDate and f both get created, and likes goes to lc.
     */
    public static void post(String id, long created, String author, long likes) {
        Map<String, Object> p = new HashMap<>();
        p.put("t", "Title " + id); p.put("d", "About " + id); p.put("i", IMAGE); p.put("it", "a.png");
        p.put("authorId", author); p.put("hc", false); p.put("createdDate", created); p.put("lc", likes); p.put("f", created);
        put("posts/" + id, p);
    }

    /** Signs uid in and, when name isn't null, stores that user's wall profile. */
    public static void user(String uid, String name) {
        FirebaseAuth.getInstance().signInForTest(uid, uid + "@example.com");
        if (name != null) {
            Map<String, Object> p = new HashMap<>();
            p.put("id", uid); p.put("username", name); p.put("active", true);
            put("profiles/" + uid, p);
            // Loading right after storing lets ProfileRepository know this profile before a test
            // asks for the status; the empty callback ignores the result.
            repository.ProfileRepository.getInstance().loadProfile(RuntimeEnvironment.getApplication(), uid, x -> {});
            idle(100);
        }
    }

    public static MainActivity startWall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the feed's loading and first layout finish.
        idle(2000);
        return main;
    }

    /** The rows the feed shows (the list stand-in keeps them in a scrolling LinearLayout). */
    public static ViewGroup rows(Activity a) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(com.galratec.sandbox.R.id.recycler_view)).getChildAt(0)).getChildAt(0);
    }

    /** The texts and buttons shown, one per line. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder();
        walk(v, sb);
        return sb.toString();
    }

    /**
     * Depth-first, children in order; an invisible view ends the walk for its whole subtree.
     * Button is checked before TextView because a Button is a TextView, so buttons get the
     * [button] prefix; empty texts are skipped.
     */
    private static void walk(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof Button) sb.append("[button] ").append(((Button) v).getText()).append('\n');
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), sb);
    }
}
