/*
 * Exercises the program's notification paths under Robolectric: the daily alarm receiver, the boot
 * receiver that reschedules it, the push-message service, the token handler and the FileProvider.
 * Each test calls a receiver or service directly with the application context, then reads what was
 * posted or scheduled through Robolectric shadows of NotificationManager and AlarmManager. The
 * dailyText helper runs the daily receiver once and returns what it showed, so the daily tests can
 * call it repeatedly. The service tests idle the main looper before asserting, so work posted to
 * it has run before counters, notifications or stored values are read.
 */
package com.galratec.sandbox.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.WallSupport;
import com.galratec.sandbox.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import app.attrs.AppGame;
import app.attrs.SaveData;
import app.prefs.LaunchStatsStore;

/** The notifications' jobs, through their receivers and services, and the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * JUnit builds a new instance for every test method, so these fields are set up again per test
     * from the Robolectric application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);

    @Rule
    public final WallSupport wall = new WallSupport();

    /**
     * Runs the daily receiver once and returns the text of the first posted notification, or null
     * when nothing was posted. cancelAll comes first so that an earlier call's notification cannot
     * be read in place of this one.
     */
    private String dailyText() {
        nm.cancelAll();
        new DailyNotificationReceiver().onReceive(ctx, new Intent());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyNotificationPostsADailyMessageUnlessDisabled() {
        String text = dailyText();
        // The text doubles as the assertion message, so a failure shows what was posted; it must
        // be one of the two daily strings.
        assertTrue(text, List.of(ctx.getString(R.string.dailyNotification1), ctx.getString(R.string.dailyNotification2)).contains(text));
        // contentIntent is a PendingIntent; its shadow hands back the Intent it wraps, which must
        // target AndroidLauncher so a tap opens the game.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        // Once daily notifications are switched off in LaunchStatsStore, the receiver must post
        // nothing, so dailyText gives null.
        new LaunchStatsStore(ctx).setDailyNotifications(false, 1, 2);
        assertNull(dailyText());
    }

    @Test
    public void dailyNotificationTellsOfUnlockedPicturesFromTheLocalSave() throws Exception {
        GameDriver.start();
        GameDriver.run(1000);
        SaveData save = new SaveData(() -> {}, null);
        // The save's time is set five epoch days before the game's current day, so the expected
        // message below is the variable text formatted with 5.
        save.setTime(AppGame.getInstance().getActionQueue().getEpochDays() - 5);
        // The save is written encrypted to local_gp_data.txt in the files dir, where the receiver
        // is expected to find it.
        try (FileOutputStream o = new FileOutputStream(new File(ctx.getFilesDir(), "local_gp_data.txt"))) {
            o.write(save.toEncryptedBytes());
        }
        String progress = String.format(ctx.getString(R.string.dailyNotificationWithVariable1), 5);
        boolean seen = false;
        // The message varies between calls, so up to 40 runs are allowed; the loop stops at the
        // first run that shows the progress text.
        for (int i = 0; i < 40 && !seen; i++) seen = progress.equals(dailyText());
        assertTrue(seen);
    }

    @Test
    public void afterBootTheDailyAlarmIsScheduledAgain() {
        new BootReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Exactly one alarm must be scheduled, repeating every day, and its PendingIntent must
        // target DailyNotificationReceiver.
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        assertEquals(DailyNotificationReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessagesCountOnTheWallAndOpenTheGameAtThePost() {
        // Registers a channel with this id before any push arrives.
        nm.createNotificationChannel(new NotificationChannel("94857", "Wall", NotificationManager.IMPORTANCE_DEFAULT));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each row pairs a push actionType with the SharedPreferences key whose counter that push
        // must raise.
        String[][] pushes = {{"new_comment", "WALL_NOTIFICATION_COMMENTS"}, {"new_like", "WALL_NOTIFICATION_LIKES"}, {"new_follow_post", "WALL_NOTIFICATION_FOLLOW"}};
        SharedPreferences counters = ctx.getSharedPreferences("com.galratec.sandbox_COINS", Context.MODE_PRIVATE);
        for (String[] push : pushes) {
            Bundle b = new Bundle();
            b.putString("actionType", push[0]);
            b.putString("title", "Wall");
            b.putString("body", push[0] + " on p1");
            b.putString("postId", "p1");
            // Every push is delivered twice, so each counter must read 2 and the three types leave
            // 6 notifications in all; each delivery therefore posts its own notification.
            service.onMessageReceived(new RemoteMessage(b));
            service.onMessageReceived(new RemoteMessage(b));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(push[0], 2, counters.getInt(push[1], 0));
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(6, shown.size());
        // Finds the follow-post notification by its body text; its tap must open AndroidLauncher
        // carrying the post id "p1" under the extra key checked below.
        Notification n = shown.stream().filter(x -> "new_follow_post on p1".equals(x.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).findFirst().get();
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), tap.getComponent().getClassName());
        assertEquals("p1", tap.getStringExtra("PostDetailsActivity.POST_ID_EXTRA_KEY"));
    }

    @Test
    public void aNewTokenIsStoredWithTheUsersProfile() {
        // With uidT as the signed-in user, onNewToken must write TRUE at that user's
        // notificationTokens entry for the token.
        WallSupport.user("uidT", "T");
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, WallSupport.read("profiles/uidT/notificationTokens/tok1"));
    }

    @Test
    public void theFileProviderServesASharedFile() throws Exception {
        // The file sits in the external files dir, and the provider only serves it if its
        // configuration covers that directory.
        File f = new File(ctx.getExternalFilesDir(null), "share.png");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[]{1, 2, 3}); }
        // The authority must match the one the provider is registered under, or getUriForFile
        // throws.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(ctx, "com.galratec.sandbox.fileprovider", f);
        try (Cursor c = ctx.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("share.png", c.getString(c.getColumnIndex("_display_name")));
            // The size is 3 because exactly three bytes were written; the same bytes must come
            // back when the URI is opened below.
            assertEquals(3, c.getLong(c.getColumnIndex("_size")));
            assertTrue(c.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA) >= 0);
        }
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }
}
