/*
 * Covers Google sign-in, the privacy dialog, blocked profiles and posting a drawing from the game
 * to the wall. WallSupport serves as a JUnit rule, and its static helpers seed and read the wall's
 * data. Sign-in works by offering a Google id token credential to CredentialManager before the
 * button is tapped; the token's sub decides the user. The posting test goes from the game's
 * writeDescriptor through CreatePostActivity, then back through readDescriptor to
 * EditPostActivity, and checks that the post id reaches the drawing.
 */
package com.galratec.sandbox.activities;

import static com.galratec.sandbox.activities.WallSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;

import androidx.credentials.CredentialManager;
import androidx.credentials.CustomCredential;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.R;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Map;

import app.attrs.AppGame;

/** Signing in to the wall and posting a drawing to it. */
@RunWith(RobolectricTestRunner.class)
public class WallAccountTest {
    @Rule
    public final WallSupport wall = new WallSupport();

    /** Starts LoginActivity and taps the Google button, the credential stand-in offering a Google id token for sub. */
    private static LoginActivity signIn(String sub) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // URL-safe Base64 with no wrapping or padding, the encoding used for the parts of a JWT;
        // the JSON carries the sub that picks the user.
        String payload = Base64.encodeToString(("{\"sub\":\"" + sub + "\",\"email\":\"a@b.c\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Bundle data = new Bundle();
        // Three dot-separated parts with the encoded JSON in the middle; the first and last parts
        // are fixed text.
        data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN", "h." + payload + ".s");
        CredentialManager.offerCredential(new CustomCredential("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data));
        login.findViewById(R.id.googleSignInButton).performClick();
        // Gives the asynchronous sign-in 2000 ms to finish before the caller checks the result.
        idle(2000);
        return login;
    }

    @Test
    public void googleSignInWithoutProfileAsksToCreateOneAndABlockedUserIsSignedOut() {
        LoginActivity first = signIn("user1");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A user without a profile goes on to CreateProfileActivity.
        assertEquals(CreateProfileActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        FirebaseAuth.getInstance().signOut();
        // The profile written under this uid is found by the second sign-in with the same sub, and
        // active false in it ends that sign-in signed out.
        put("profiles/" + uid, Map.of("id", uid, "username", "Ann", "active", false));
        signIn("user1");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void acceptingThePrivacyTermsGivesTheAdsConsent() {
        GameDriver.start();
        GameDriver.run(1000);
        app.attrs.AppState.hasRated = false;
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Taps the positive button of the latest dialog, which this test treats as accepting the
        // privacy terms.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(app.attrs.AppServices.ads.hasPermission());
    }

    @Test
    public void aBlockedPlayerWhoOpensTheWallIsSignedOut() throws Exception {
        user("me1", "Me");
        // Blocks the signed-in player before the wall starts.
        put("profiles/me1/active", false);
        startWall();
        // Polls up to 20 times, each a 50 ms real sleep plus 100 ms of idle, and stops as soon as
        // the user is signed out.
        for (int k = 0; k < 20 && FirebaseAuth.getInstance().getCurrentUser() != null; k++) { Thread.sleep(50); idle(100); }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aDrawingIsPostedToTheWallFromTheGameAndItsPostUpdated() throws Exception {
        AndroidLauncher game = GameDriver.start();
        GameDriver.run(1000);
        user("me1", "Me");
        FileHandle png = Gdx.files.local("wall-drawing.png");
        // An 8 by 8 PNG in a local file gives the descriptor real image bytes to post.
        try (FileOutputStream o = new FileOutputStream(png.file())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        DrawingDescriptor drawing = new DrawingDescriptor(AppGame.getInstance().getServiceConfig(), null, 1);
        game.writeDescriptor(png, drawing);
        // writeDescriptor starts an activity, and its intent is used to build CreatePostActivity.
        Intent ci = shadowOf(game).getNextStartedActivity();
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, ci).setup().get();
        ((EditText) create.findViewById(R.id.titleEditText)).setText("My drawing");
        create.findViewById(R.id.publishButton).performClick();
        // Waits until publishing finishes the activity, for up to 30 rounds of 100 ms of real
        // sleep plus idle.
        for (int k = 0; k < 30 && !create.isFinishing(); k++) { Thread.sleep(100); idle(100); }
        // A raw cast, because read returns untyped wall data; the keys are post ids.
        Map<String, Map<String, Object>> posts = (Map) read("posts");
        assertEquals(1, posts.size());
        String id = posts.keySet().iterator().next();
        assertEquals("My drawing", posts.get(id).get("t"));
        assertEquals("me1", posts.get(id).get("authorId"));
        assertNotNull(posts.get(id).get("i"));

        // back in the game, the drawing knows its post
        drawing.loadPreferences();
        // The drawing is reloaded from its prefs so that it sees the post id saved while the post
        // was created.
        assertEquals(id, drawing.getPostId());
        // For a drawing that has a post, readDescriptor opens EditPostActivity with the saved
        // title filled in.
        game.readDescriptor(png, drawing);
        idle(300);
        EditPostActivity edit = Robolectric.buildActivity(EditPostActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("My drawing", ((EditText) edit.findViewById(R.id.titleEditText)).getText().toString());
        ((EditText) edit.findViewById(R.id.titleEditText)).setText("New title");
        edit.findViewById(R.id.publishButton).performClick();
        idle(500);
        assertEquals("New title", read("posts/" + id + "/t"));
        // Editing changes the existing post instead of adding a second one.
        assertEquals(1, ((Map) read("posts")).size());
    }
}
