/*
 * Robolectric tests start MainActivity's wall over data seeded through WallSupport's static
 * helpers, then click views and check rows, the adapter's item count, started intents, stored
 * values and toasts. Each test seeds its posts, users and profiles before startWall(); posts added
 * afterwards reach the list only through the reload button, the new-posts counter or a filter
 * change, as the tests check. Most actions load asynchronously, so idle(ms) follows them before
 * any assert. Other activities are built by hand from the intent MainActivity tried to start,
 * because Robolectric only records the launch.
 */
package com.galratec.sandbox.activities;

import static com.galratec.sandbox.activities.WallSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wall's jobs, each from MainActivity's start: feed, filters, new-posts counter, likes, open, import. */
@RunWith(RobolectricTestRunner.class)
public class WallFeedTest {
    /**
     * JUnit creates this field for each test instance and applies the rule around every test
     * method.
     */
    @Rule
    public final WallSupport wall = new WallSupport();

    /**
     * A row without titleTextView makes findViewById return null, and getText then throws
     * NullPointerException.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
    }

    /**
     * Reads MainActivity's private feedAdapter by reflection. getItemCount counts loaded items,
     * not only the rows laid out on screen.
     */
    private static int count(MainActivity main) {
        try {
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("feedAdapter");
            f.setAccessible(true);
            return ((app.feed.FeedAdapter) f.get(main)).getItemCount();
        } catch (ReflectiveOperationException e) {
            // A renamed feedAdapter field fails here as IllegalStateException; a field of another
            // type fails as ClassCastException in the cast above.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void feedListsNewestFirstPagesOnScrollAndReloads() {
        // Twenty-five posts dated 1000 to 1024, so p124 is newest and p100 oldest.
        for (int i = 0; i < 25; i++) post("p" + (100 + i), 1000 + i, "u9", 0);
        MainActivity main = startWall();
        assertEquals("Title p124", title(rows(main).getChildAt(0)));
        int first = count(main);
        // The first page may hold either 10 or 11 items; the range accepts both.
        assertTrue("first page " + first, first >= 10 && first <= 11);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolling to the last loaded item loads another page. With about 10 per page, 25 posts
        // need the first page plus two more loads, so this happens twice.
        list.scrollToPosition(count(main) - 1);
        idle(1000);
        list.scrollToPosition(count(main) - 1);
        idle(1000);
        assertEquals(25, count(main));
        // p100, dated 1000, is the oldest post, so it sits last at position 24.
        list.scrollToPosition(24);
        assertEquals("Title p100", title(rows(main).getChildAt(24)));
        // Dated 5000, p200 is newer than every seeded post, so after the reload it must head the
        // list.
        post("p200", 5000, "u9", 0);
        main.findViewById(R.id.reloadButton).performClick();
        idle(1000);
        assertEquals("Title p200", title(rows(main).getChildAt(0)));
    }

    @Test
    public void filtersSortTheFeedAndFollowAndLikedAskForAProfile() {
        // "old" is the older post but carries 7 where "new" carries 1, so newest-first order and
        // best order put different posts first.
        post("old", 1000, "u9", 7);
        post("new", 2000, "u9", 1);
        MainActivity main = startWall();
        assertEquals("Title new", title(rows(main).getChildAt(0)));
        main.findViewById(R.id.best_btn).performClick();
        idle(1000);
        assertTrue(main.findViewById(R.id.best_btn).isSelected());
        assertEquals("Title old", title(rows(main).getChildAt(0)));
        // Gives "old" an f value of 5000 before fancy is picked; the assert that follows expects
        // "old" still on top.
        put("posts/old/f", 5000L);
        main.findViewById(R.id.fancy_btn).performClick();
        idle(1000);
        assertEquals("Title old", title(rows(main).getChildAt(0)));
        main.findViewById(R.id.new_btn).performClick();
        idle(1000);
        assertTrue(main.findViewById(R.id.new_btn).isSelected());
        assertEquals("Title new", title(rows(main).getChildAt(0)));
        // No user is seeded yet, so follow starts LoginActivity instead of filtering.
        main.findViewById(R.id.follow_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A user with a null name makes liked start CreateProfileActivity and leave its button
        // unselected.
        user("me1", null);
        main.findViewById(R.id.liked_btn).performClick();
        assertEquals(CreateProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.findViewById(R.id.liked_btn).isSelected());
    }

    @Test
    public void likedAndFollowFiltersListWhatThePlayerLikedAndTheAuthorFollowed() {
        // Newest first, the rows are c, b, a; a and c are by u9, b by u8.
        post("a", 1000, "u9", 0);
        post("b", 2000, "u8", 0);
        post("c", 3000, "u9", 0);
        user("me1", "Me");
        MainActivity main = startWall();
        // Likes row 0 (c) and row 1 (b), leaving a unliked.
        rows(main).getChildAt(0).findViewById(R.id.likesContainer).performClick();
        idle(500);
        rows(main).getChildAt(1).findViewById(R.id.likesContainer).performClick();
        // Opens the author of c, u9, whose profile is then followed.
        rows(main).getChildAt(0).findViewById(R.id.authorImageView).performClick();
        idle(1000);
        ProfileActivity profile = org.robolectric.Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(500);
        profile.findViewById(R.id.followButton).performClick();
        idle(500);
        main.findViewById(R.id.liked_btn).performClick();
        idle(1000);
        assertEquals(2, count(main));
        // Compared as sets because the order within the liked list is not asserted.
        assertEquals(java.util.Set.of("Title b", "Title c"), java.util.Set.of(title(rows(main).getChildAt(0)), title(rows(main).getChildAt(1))));
        main.findViewById(R.id.follow_btn).performClick();
        idle(1000);
        // The follow filter also shows the profile strip frame above the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_frame).getVisibility());
        assertEquals(2, count(main));
        // Only u9's posts remain, newest first: c (3000), then a (1000).
        assertEquals("Title c", title(rows(main).getChildAt(0)));
        assertEquals("Title a", title(rows(main).getChildAt(1)));
    }

    @Test
    public void followStripListsEachFollowedProfileOnce() {
        user("me1", "Me");
        // Eight profiles f0 to f7, each followed by me1 at times 1000 to 1007.
        for (int i = 0; i < 8; i++) {
            put("profiles/f" + i, java.util.Map.of("id", "f" + i, "username", "F" + i, "active", true));
            put("profile-follow/me1/pr/f" + i, 1000L + i);
        }
        MainActivity main = startWall();
        main.findViewById(R.id.follow_btn).performClick();
        idle(2000);
        // Eight items means each followed profile appears exactly once, with no repeats.
        assertEquals(8, app.feed.ProfileAdapter.getInstance(main).getItemCount());
    }

    @Test
    public void newPostsCounterShowsPostsAddedSinceTheLoad() {
        post("p1", 1000, "u9", 0);
        MainActivity main = startWall();
        TextView counter = main.findViewById(R.id.newPostsCounterTextView);
        assertNotEquals(View.VISIBLE, counter.getVisibility());
        // Both posts are dated after the present moment, so they are newer than everything loaded.
        post("p2", System.currentTimeMillis() + 60000, "u9", 0);
        post("p3", System.currentTimeMillis() + 60001, "u9", 0);
        idle(1000);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The counter text must include 2, one for each added post.
        assertTrue(counter.getText().toString(), counter.getText().toString().contains("2"));
        // Tapping the counter loads the new posts, with p3, the newest, on top.
        counter.performClick();
        idle(1000);
        assertEquals("Title p3", title(rows(main).getChildAt(0)));
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndARemovedPostSaysSo() {
        post("p1", 1000, "u9", 0);
        post("p2", 2000, "u9", 0);
        user("me1", "Me");
        MainActivity main = startWall();
        // p2 is newer, so row 1 is p1.
        View row = rows(main).getChildAt(1);
        // The first tap sets p1's lc to 1 and the shown count to 1; the second tap brings both
        // back to 0.
        row.findViewById(R.id.likesContainer).performClick();
        idle(1000);
        assertEquals(1L, read("posts/p1/lc"));
        assertEquals("1", ((TextView) row.findViewById(R.id.likeCounterTextView)).getText().toString());
        row.findViewById(R.id.likesContainer).performClick();
        idle(1000);
        assertEquals(0L, read("posts/p1/lc"));
        assertEquals("0", ((TextView) row.findViewById(R.id.likeCounterTextView)).getText().toString());
        // Deletes p2 before it is liked: no like record is written and the removed-post toast
        // shows instead.
        put("posts/p2", null);
        rows(main).getChildAt(0).findViewById(R.id.likesContainer).performClick();
        idle(1000);
        assertNull(read("post-likes/p2"));
        assertEquals(main.getString(R.string.message_post_was_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostUpdatedInItsDetailsIsWrittenBackWhereItStandsAfterAnEarlierOneLeaves() {
        com.galratec.sandbox.GameDriver.start(); // the game opens the wall (and removing a post logs through its Gdx.app)
        user("me1", "Me");
        // me1 likes p1 to p3 at 1001 to 1003.
        for (int i = 1; i <= 3; i++) {
            post("p" + i, 1000 + i, "u9", 0);
            put("post-likes/p" + i + "/me1/k1", java.util.Map.of("id", "k1", "createdDate", 1000L + i));
        }
        MainActivity main = startWall();
        main.findViewById(R.id.liked_btn).performClick();
        idle(1000);
        // The liked list shows p3, p2, p1, so row 1 opens p2.
        rows(main).getChildAt(1).performClick();
        idle(300);
        Intent open = shadowOf(main).getNextStartedActivity();
        PostDetailsActivity details = org.robolectric.Robolectric.buildActivity(PostDetailsActivity.class, open).setup().get();
        idle(1000);
        ((TextView) details.findViewById(R.id.commentEditText)).setText("Nice one");
        details.findViewById(R.id.sendButton).performClick();
        // Finishing first sets the result code and intent that receiveResult passes on.
        details.finish();
        // the player unlikes the first post as the details close: it leaves the liked list while the updated post is fetched
        rows(main).getChildAt(0).findViewById(R.id.likesContainer).performClick();
        // Robolectric does not route activity results, so the details result is handed to
        // MainActivity here.
        shadowOf(main).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle(1000);
        assertEquals("Title p2", title(rows(main).getChildAt(0)));
        assertEquals("Title p1", title(rows(main).getChildAt(1)));
    }

    @Test
    public void openingAPostAndItsAuthorShowDetailsCommentsAndTheirPosts() {
        post("p1", 1000, "u9", 0);
        // Gives p1 an author profile u9 and one comment c1, with cc set to 1.
        put("profiles/u9", java.util.Map.of("id", "u9", "username", "Nine"));
        put("post-comments/p1/c1", java.util.Map.of("id", "c1", "text", "Nice one", "authorId", "u9", "createdDate", 1500L, "active", 1L));
        put("posts/p1/cc", 1L);
        MainActivity main = startWall();
        rows(main).getChildAt(0).performClick();
        idle(300);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        PostDetailsActivity details = org.robolectric.Robolectric.buildActivity(PostDetailsActivity.class, open).setup().get();
        idle(1000);
        String shown = describe(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Title p1") && shown.contains("Nice one"));
        rows(main).getChildAt(0).findViewById(R.id.authorImageView).performClick();
        idle(300);
        Intent author = shadowOf(main).getNextStartedActivity();
        // The author tap passes u9 under this extra key to ProfileActivity.
        assertEquals("u9", author.getStringExtra("ProfileActivity.USER_ID_EXTRA_KEY"));
        ProfileActivity profile = org.robolectric.Robolectric.buildActivity(ProfileActivity.class, author).setup().get();
        idle(1000);
        assertEquals("Nine", ((TextView) profile.findViewById(R.id.usernameTextView)).getText().toString());
        // The author's profile lists u9's posts, with p1 first.
        assertEquals("Title p1", title(rows(profile).getChildAt(0)));
    }

    @Test
    public void downloadImportsThePictureIntoTheGame() {
        post("p1", 1000, "u9", 0);
        MainActivity main = startWall();
        // Download starts AndroidLauncher with the post's picture path IMAGE under the gallery
        // extra.
        rows(main).getChildAt(0).findViewById(R.id.downloadContainer).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), game.getComponent().getClassName());
        assertEquals(IMAGE, game.getStringExtra("AndroidLauncher.GALLERY_IMAGE_PATH"));
    }
}
