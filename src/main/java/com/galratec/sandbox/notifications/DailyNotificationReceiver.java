/*
 * Handles a broadcast by checking a LaunchStatsStore flag and, if it is enabled, posting a
 * notification with a randomly chosen message. showNotification starts from two fixed strings. It
 * then tries to load saved data from local_gp_data.txt into SaveData, and when TickTracker reports
 * pending ticks it adds three formatted messages. The DAILY_NOTIFICATION channel is created before
 * notify, and tapping the notification opens AndroidLauncher in a fresh task.
 */
package com.galratec.sandbox.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.actors.TickTracker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

import app.attrs.SaveData;

import app.prefs.LaunchStatsStore;

import app.sdk.SaveCallback;

public class DailyNotificationReceiver extends BroadcastReceiver {

    private void createChannel(Context context) {
        // Channels exist only from API 26. Creating a channel with an existing id does not add
        // another one, so doing it on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                "DAILY_NOTIFICATION",
                "Daily reminder",
                NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * nextInt throws on an empty list; showNotification always passes at least two entries.
     */
    public static String pickRandomMessage(ArrayList<String> messages) {
        Random random = new Random();
        int index = random.nextInt(messages.size());
        return messages.get(index);
    }

    private void showNotification(Context context) {
        Intent intent = new Intent(context, AndroidLauncher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_IMMUTABLE means each call gets the same PendingIntent back.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        ArrayList<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.dailyNotification1));
        messages.add(context.getString(R.string.dailyNotification2));
        // Both values stay 0 if loading fails, which leaves only the two fixed messages.
        long availableTicks = 0L;
        long sizeAchieved = 0L;

        new LaunchStatsStore(context);
        try {
            SaveData sd = new SaveData(
                new SaveCallback() {
                    @Override
                    public void onSaved() {}
                },
                null
            );
            File file = new File(context.getFilesDir(), "local_gp_data.txt");
            // The buffer is sized from the file length. A missing file reports length 0, and the
            // FileInputStream constructor then throws, which the catch below handles.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            sd.load(data, true);
            availableTicks = TickTracker.pendingTicksFor(sd);
            sizeAchieved = TickTracker.sizeOf(sd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With 5 pending ticks there are 5 candidates, each picked with chance 1/5. The size
        // message appears only when ticks are positive.
        if (availableTicks > 0) {
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable1), availableTicks));
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable2), sizeAchieved));
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable3), availableTicks));

        }

        String selectedMessage = pickRandomMessage(messages);
        // The channel must exist before notify on API 26 and later.
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "DAILY_NOTIFICATION")
            .setLargeIcon(bitmap)
            .setSmallIcon(R.drawable.ic_push_notification_small)
            .setContentTitle(context.getString(R.string.dailyNotificationTitle))
            .setContentText(selectedMessage)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(selectedMessage))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 0 makes each posting replace the previous daily notification.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LaunchStatsStore launchStatsStore = new LaunchStatsStore(context);
        // The log text mentions remote config, but the flag is read through LaunchStatsStore.
        if (launchStatsStore.isDailyQuestNotificationEnabled()) {
            // Build and show the notification here
            showNotification(context);

            Log.i("SANDBOX-ALARM", " showing notification");
        } else {
            Log.i("SANDBOX-ALARM", " showing notification disabled by remote config");
        }
    }
}
