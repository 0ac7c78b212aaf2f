/*
 * Turns Firebase Cloud Messaging data messages into local notifications and forwards new
 * registration tokens to the app's repository. onMessageReceived passes messages that carry an
 * "actionType" key to handleAction. For some types, handleAction bumps a wall counter in a private
 * preferences file before calling showMessageNotification. That method reads title, body, icon URL
 * and post id from the data map, loads the icon through Glide, and hands everything to
 * postNotification, which wraps a launcher intent in a PendingIntent and posts it. The static
 * notificationId counter is shared by every call and keeps request codes and notification ids
 * distinct.
 */
package com.galratec.sandbox.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.utils.Logger2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.attrs.AppServices;

import repository.FirebaseRepository;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Static, so the sequence continues across messages handled by the same process; it starts
     * again at zero when the process restarts.
     */
    private static int notificationId = 0;

    private void handleAction(RemoteMessage remoteMessage) {
        String actionType = remoteMessage.getData().get("actionType");

        if (actionType != null) {
            Logger2.debug(TAG, "Message Notification Action Type: " + actionType);

            // Each counting case reads the stored value with a default of 0 and writes the value
            // plus one, so the first "new_like" stores 1.
            SharedPreferences traceCoins = this.getSharedPreferences("com.galratec.sandbox_COINS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = traceCoins.edit();

            switch (actionType) {
                case "new_comment":
                    editor.putInt("WALL_NOTIFICATION_COMMENTS", traceCoins.getInt("WALL_NOTIFICATION_COMMENTS", 0) + 1);
                    // commit() writes synchronously, so the incremented count is persisted before
                    // refreshWallNotifications runs.
                    editor.commit();
                    AndroidLauncher.refreshWallNotifications();
                    showMessageNotification(remoteMessage);
                    break;
                case "new_like":
                    editor.putInt("WALL_NOTIFICATION_LIKES", traceCoins.getInt("WALL_NOTIFICATION_LIKES", 0) + 1);
                    editor.commit();
                    AndroidLauncher.refreshWallNotifications();
                    showMessageNotification(remoteMessage);
                    break;
                // Shows a notification without touching any counter; an actionType that matches no
                // case shows nothing.
                case "new_comment_on_post":
                    showMessageNotification(remoteMessage);
                    break;
                case "new_follow_post":
                    editor.putInt("WALL_NOTIFICATION_FOLLOW", traceCoins.getInt("WALL_NOTIFICATION_FOLLOW", 0) + 1);
                    editor.commit();
                    showMessageNotification(remoteMessage);
                    break;
            }

        }
    }

    private void showMessageNotification(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("body");
        String iconUrl = remoteMessage.getData().get("icon");
        String postId = remoteMessage.getData().get("postId");

        Intent intent = new Intent(this, AndroidLauncher.class);
        // These extras travel on the intent that opens AndroidLauncher; postId is null when the
        // message has no "postId" key.
        intent.putExtra("PostDetailsActivity.POST_ID_EXTRA_KEY", postId);
        intent.putExtra("PostDetailsActivity.HIDE_LIBGDX_FEATURES", true);

        // Blocks on the Glide load and gets null on failure, in which case the notification is
        // posted without a large icon.
        Bitmap iconBitmap = getBitmapFromUrl(iconUrl);

        postNotification(title, message, iconBitmap, intent);

        Logger2.debug(TAG, "Message Notification Body: " + remoteMessage.getData().get("body"));

    }

    private void postNotification(String title, String message, Bitmap iconBitmap, Intent intent) {
        // Needed because the activity is started from a service context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // PendingIntents that differ only in their extras count as the same, so a fresh request
        // code per call keeps each notification's post id from being overwritten by the next one.
        int requestId = notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "94857")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_push_notification_small)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(iconBitmap)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A new id on each notify call makes every message a separate notification instead of
        // replacing the previous one.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {
        FirebaseRepository.getInstance(getApplicationContext()).updateRegistrationToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages lacking the key are not shown; the wrapped RuntimeException only gives the log
        // a stack trace.
        if (remoteMessage.getData().get("actionType") != null) {
            handleAction(remoteMessage);
        } else {
            Logger2.error(TAG, "onMessageReceived()", new RuntimeException("FCM remoteMessage doesn't contains Action Type"));
        }

    }

    public Bitmap getBitmapFromUrl(String icon) {
        try {
            // submit(256, 256).get() waits on the calling thread for a circle-cropped 256×256
            // bitmap; DATA caches the downloaded source bytes on disk, so repeated icons skip the
            // network.
            return Glide.with(getApplicationContext()).asBitmap().load(icon).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA).submit(256, 256).get();
        } catch (Exception e) {
            Logger2.error(TAG, "getBitmapfromUrl", e);
            // The app-wide logger may not be set yet, in which case the exception goes only to
            // Logger2.
            if (AppServices.logger != null) {
                AppServices.logger.logException(e);
            }
            return null;
        }

    }
}
