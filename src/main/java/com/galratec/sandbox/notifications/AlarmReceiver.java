/*
 * On each alarm broadcast, decrements a countdown kept in shared preferences, and when it runs
 * out, resets it from remote config and decides whether to post the daily notification. The
 * notification is skipped if the daily screen was opened today, if one was posted in the last 24
 * hours, or if remote config disables it. The message text is chosen at random from two fixed
 * strings, plus three templated ones filled from saved progress read from a local file when any
 * pictures are unlocked. State shared across broadcasts lives in the preference keys ALARM_COUNTER
 * and LAST_ALARM_NOTIFICATION.
 */
package com.galratec.sandbox.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galratec.sandbox.AndroidLauncher;
import com.galratec.sandbox.R;
import com.galratec.sandbox.SaveData;
import com.galratec.sandbox.config.RemoteConfig;
import com.galratec.sandbox.actors.PlayerStats;
import com.galratec.sandbox.listeners.LoadListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {


    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below; creating a channel
            // whose id already exists does not duplicate it, so this runs before every
            // notification.
            NotificationChannel channel = new NotificationChannel("DAILY_NOTIFICATION", "DAILY_NOTIFICATION", NotificationManager.IMPORTANCE_DEFAULT);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showDailyNotification(final Context context) {
        Intent intent = new Intent(context, AndroidLauncher.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK makes a
        // tap start the app in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent intentBuild = PendingIntent.getActivity(context, 0, intent, 0);

        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        ArrayList<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.dailyNotification1));
        messages.add(context.getString(R.string.dailyNotification2));
        new RemoteConfig(context);

        // These stay at zero if the save file can't be read, which limits the message pool to the
        // two fixed strings.
        long savedCoins = 0;
        long unlockedPictures = 0;
        try {
            SaveData saveData = new SaveData(new LoadListener() {
                @Override
                public void onLoaded() {

                }
            });
            final File saveFile = new File(context.getFilesDir(), "local_gp_data.txt");
            // The buffer is sized from the file length; if the file is missing, the stream
            // constructor throws and the catch below handles it.
            byte[] bufferedData = new byte[(int) saveFile.length()];
            DataInputStream dis1 = new DataInputStream(new FileInputStream(saveFile));
            dis1.readFully(bufferedData);
            dis1.close();

            saveData.load(bufferedData, true);

            unlockedPictures = PlayerStats.getUnlockedPictures(saveData);
            savedCoins = PlayerStats.getSavedCoins(saveData);
        } catch (Exception e) {
            // Exceptions are only printed; the notification still goes out with whatever counts
            // were read before the failure.
            e.printStackTrace();
        }

        // With pictures unlocked, the pool holds five messages, each picked with chance 1/5;
        // otherwise it holds two, each picked with chance 1/2.
        if (unlockedPictures > 0) {
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable1), unlockedPictures));
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable2), savedCoins));
            messages.add(String.format(context.getString(R.string.dailyNotificationWithVariable3), unlockedPictures));
        }
        String message = pickRandomMessage(messages);

        // On API 26+ the channel must exist before posting, or the notification is not shown.
        createNotificationChannel(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "DAILY_NOTIFICATION")
                .setLargeIcon(picture)
                .e(R.drawable.ic_push_notification_small)
                .b(context.getString(R.string.dailyNotificationTitle))
                .a((CharSequence) message);

        NotificationCompat.c_2 bigTextStyle = new NotificationCompat.c_2();
        bigTextStyle.a(message);
        notificationBuilder.setStyle(bigTextStyle);

        notificationBuilder
                .d(0)
                .a(intentBuild)
                .a(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 0 means a new daily notification replaces one still showing.
        notificationManager.notify(0, notificationBuilder.a());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = context.getSharedPreferences("com.galratec.sandbox_ANDROID", Context.MODE_PRIVATE);
        // The default of 0 makes the first alarm decrement to -1 and go straight to the
        // notification check.
        int counter = pref.getInt("ALARM_COUNTER", 0);
        counter--;
        RemoteConfig remoteConfig = new RemoteConfig(context);

        // Example: a stored 3 becomes 2 and is written back with no notification, while a stored 1
        // becomes 0 and triggers the reset and check.
        if (counter <= 0) {

            SharedPreferences.Editor editor = pref.edit();
            // The reset happens whether or not a notification is then shown, so a skipped check
            // still waits a full interval of alarms.
            editor.putInt("ALARM_COUNTER", RemoteConfig.getAlarmCounter(remoteConfig));
            editor.apply();

            long lastDailyOpened = remoteConfig.getLastDailyOpened();
            // Integer division by the milliseconds in a day gives the UTC day index, so days roll
            // over at UTC midnight, not local midnight.
            long currentDayStamp = System.currentTimeMillis() / 86400000L; //days since epoch
            long lastNotificationTime = pref.getLong("LAST_ALARM_NOTIFICATION", 0L);

            // Example: a notification at 10:00 yesterday blocks an alarm at 9:59 today, even
            // though it is a new day.
            if (lastDailyOpened == currentDayStamp ||
                    //less than 24 hours since the last notification
                    lastNotificationTime + 24 * 60 * 60 * 1000 >= System.currentTimeMillis()
            ) {
                Log.i("SANDBOX-ALARM", " already opened daily");
            } else if (!remoteConfig.isDailyNotificationEnabled()) {
                Log.i("SANDBOX-ALARM", " showing notification disabled by remote config");
            } else {
                showDailyNotification(context);
                SharedPreferences.Editor editor2 = pref.edit();
                // The timestamp is recorded only after posting, so the 24-hour check counts from
                // the last notification actually shown.
                editor2.putLong("LAST_ALARM_NOTIFICATION", System.currentTimeMillis());
                editor2.apply();
                Log.i("SANDBOX-ALARM", " showing notification");
            }
        } else {
            Log.i("SANDBOX-ALARM", " decrementing counter " + counter);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("ALARM_COUNTER", counter);
            editor.apply();

        }


    }

    /**
     * The list must be non-empty, or nextInt throws IllegalArgumentException; the caller above
     * always passes at least two entries.
     */
    public static String pickRandomMessage(ArrayList<String> list) {
        Random rand = new Random();
        int randomIndex = rand.nextInt(list.size());
        String randomElement = list.get(randomIndex);

        return randomElement;
    }
}
