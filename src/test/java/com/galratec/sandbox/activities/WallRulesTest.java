/*
 * Checks the wall's repository rules against the local database file that WallSupport empties
 * before each test: paging of filtered posts, like counting per user, and how ProfileRepository
 * turns the signed-in user into a profile status. Each test writes nodes with post, put or user,
 * calls the repository, then idles the main looper so its callbacks have run before results are
 * read back.
 */
package com.galratec.sandbox.activities;

import static com.galratec.sandbox.activities.WallSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.galratec.sandbox.enums.ProfileStatus;
import com.galratec.sandbox.model.Post;
import com.galratec.sandbox.model.PostListResult;
import com.galratec.sandbox.utils.PostFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.PostListListener;
import repository.FirebaseRepository;
import repository.ProfileRepository;

/** The wall's rules: post paging, the like counter in the database, the profile status. */
@RunWith(RobolectricTestRunner.class)
public class WallRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule
    public final WallSupport wall = new WallSupport();

    /**
     * Loads one page through the listener API and returns what onPostList delivered. The 200 ms
     * idle runs the queued callbacks; the result is null if the callback never ran in that time. A
     * cursor of 0 starts from the newest post, as the first page in the paging test shows.
     */
    private static PostListResult page(long cursor) {
        // A one-element array lets the anonymous listener hand its result out, because a captured
        // local must be effectively final.
        PostListResult[] got = new PostListResult[1];
        FirebaseRepository.getInstance(RuntimeEnvironment.getApplication()).loadFilteredPosts(new PostListListener() {
            public void onPostList(PostListResult result, boolean offlineFirst) { got[0] = result; }
            public void onFailure(String message) { fail(message); }
        }, cursor);
        idle(200);
        return got[0];
    }

    private static List<String> ids(PostListResult r) {
        List<String> out = new ArrayList<>();
        for (Post p : r.getPosts()) out.add(p.getId());
        return out;
    }

    @Test
    public void pagesHoldTenPostsByTheFilterSortBelowTheCursorAndSkipComplainedOnes() {
        // Twelve posts p10..p21, created (and f) 1000..1011, with likes 20 down to 9, so p21 is
        // the newest and p10 has the most likes.
        for (int i = 0; i < 12; i++) post("p" + (10 + i), 1000 + i, "u9", 20 - i);
        // Setting hc on p21 must keep p21 off every page.
        put("posts/p21/hc", true);
        PostListResult first = page(0);
        // The ten newest are p21..p12; without p21 nine remain, led by p20, and p12 (created 1002)
        // gives the last item value.
        assertEquals(9, first.getPosts().size());
        assertEquals("p20", ids(first).get(0));
        assertEquals(1002, first.getLastItemValue());
        assertTrue(first.isMoreDataAvailable());
        // Passing 1002 - 1 = 1001 fetches the rest, so the cursor is inclusive: p11 (1001) and p10
        // (1000), with no more data after them.
        PostListResult second = page(first.getLastItemValue() - 1);
        assertEquals(List.of("p11", "p10"), ids(second));
        assertFalse(second.isMoreDataAvailable());
        // Under BEST, p10 leads although it is the oldest, because it has 20 likes.
        PostFilter.setFilter(PostFilter.FILTER.BEST);
        assertEquals("p10", ids(page(0)).get(0));
    }

    @Test
    public void theLikeCounterCountsOneLikePerUserOfAnExistingPost() {
        post("p1", 1000, "u9", 0);
        FirebaseRepository repo = FirebaseRepository.getInstance(ctx);
        // Users a, b and b each like p1 in turn; the repeated b checks that one user's second like
        // is not counted again in the database.
        for (String uid : new String[]{"a", "b", "b"}) {
            user(uid, null);
            repo.createOrUpdateLike2("p1", "u9");
            idle(100);
        }
        // The database counts distinct users (2), while the local WALL_GIVEN_LIKES preference
        // counts every call (3).
        assertEquals(2L, read("posts/p1/lc"));
        assertEquals(3, ctx.getSharedPreferences("com.galratec.sandbox_COINS", Context.MODE_PRIVATE).getInt("WALL_GIVEN_LIKES", 0));
        // removeLike acts for the signed-in user, b here, so the node drops to 1 and only a stays
        // under post-likes/p1.
        repo.removeLike("p1", "u9");
        idle(100);
        assertEquals(1L, read("posts/p1/lc"));
        assertEquals(Map.of("a", true), keysOf(read("post-likes/p1")));
        // Liking a post that does not exist must not create its node.
        repo.createOrUpdateLike2("gone", "u9");
        idle(100);
        assertNull(read("posts/gone"));
    }

    /**
     * Maps every child key to true, so the comparison checks which users are listed and ignores
     * the stored values; a null node throws NullPointerException.
     */
    private static Map<String, Boolean> keysOf(Object node) {
        Map<String, Boolean> out = new java.util.HashMap<>();
        for (Object k : ((Map) node).keySet()) out.put((String) k, true);
        return out;
    }

    @Test
    public void profileStatusFollowsTheSignedInUserAndTheirStoredProfile() {
        ProfileRepository profiles = ProfileRepository.getInstance();
        // Signed out gives NOT_AUTHORIZED; signed in with no loaded profile gives NO_PROFILE.
        assertEquals(ProfileStatus.NOT_AUTHORIZED, profiles.getStatus(ctx));
        user("me1", null);
        assertEquals(ProfileStatus.NO_PROFILE, profiles.getStatus(ctx));
        user("me1", "Me");
        assertEquals(ProfileStatus.PROFILE_CREATED, profiles.getStatus(ctx));
        // Switching user drops to NO_PROFILE, and switching back to me1 without loading again
        // gives PROFILE_CREATED, so the status follows whose profile was loaded.
        user("other", null);
        assertEquals(ProfileStatus.NO_PROFILE, profiles.getStatus(ctx));
        user("me1", null);
        assertEquals(ProfileStatus.PROFILE_CREATED, profiles.getStatus(ctx));
        // After the profile node is deleted, a fresh load delivers null and the status falls back
        // to NO_PROFILE; the idle lets that callback run first.
        put("profiles/me1", null);
        profiles.loadProfile(ctx, "me1", p -> assertNull(p));
        idle(100);
        assertEquals(ProfileStatus.NO_PROFILE, profiles.getStatus(ctx));
    }
}
