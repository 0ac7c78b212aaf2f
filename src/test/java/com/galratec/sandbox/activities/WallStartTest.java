/*
 * Starts MainActivity and LoginActivity over three seeded posts, lets their loading run, then
 * prints and checks the visible texts gathered by WallSupport.describe.
 */
package com.galratec.sandbox.activities;

import static com.galratec.sandbox.activities.WallSupport.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the wall's activities with a few posts and prints what they show. Also the README's start command for them. */
@RunWith(RobolectricTestRunner.class)
public class WallStartTest {
    @Rule
    public final WallSupport wall = new WallSupport();

    @Before
    public void setUp() {
        // Setting SHOW_LOG sends Android log output to the console.
        if (System.getenv("SHOW_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        for (int i = 1; i <= 3; i++) post("p" + i, 1000 + i, "u9", i);
    }

    private static String show(Activity a) {
        // The idle time comes from the runMillis system property, 1000 ms when unset.
        idle(Integer.getInteger("runMillis", 1000));
        String shown = describe(a.getWindow().getDecorView());
        System.out.println("Activity shown: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + "\n" + shown);
        return shown;
    }

    @Test
    public void mainActivityShowsTheFeed() {
        String shown = show(startWall());
        // p3 and p2 are the two newest posts (created 1003 and 1002); on failure the message
        // carries the whole screen text.
        assertTrue(shown, shown.contains("Title p3") && shown.contains("Title p2"));
    }

    @Test
    public void loginActivityShowsSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login);
        // isShown holds only when the button and all its ancestors are visible.
        assertTrue(login.findViewById(com.galratec.sandbox.R.id.googleSignInButton).isShown());
    }
}
