/*
 * Keeps the stored online picture list current, guarded by an hour stamp kept in preferences.
 * updateOnlineImages fetches the remote list into a randomly named temp file and accepts it only
 * if isValidImageList passes. On a first or changed list it hands the file to the PictureStore and
 * reinitializes the service config on a new thread. deleteTempFiles sweeps leftover temp files
 * from the same download folder.
 */
package app.download;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.galratec.sandbox.Utils.PictureStore;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.download.DownloadImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;
import app.attrs.DescriptorTag;

public abstract class OnlineImageList {



    /**
     * Deletes each entry whose name starts with "temp", the prefix updateOnlineImages gives its
     * files; a failure is logged and ends the sweep.
     */
    public static void deleteTempFiles() {
        try {
            FileHandle dir = Gdx.files.local("Android/data/com.galratec.sandbox/download");
            for (FileHandle file : dir.list(file -> file.getName().startsWith("temp"))) {
                file.delete();
            }
        } catch (Exception e) {
            AppServices.logger.error(e);
        }
    }
    /**
     * An empty file makes readLine return null, so equals throws and the catch returns false; the
     * reader is closed in finally either way.
     */
    private static boolean isValidImageList(FileHandle file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(file.read()));
            return reader.readLine().equals("pictures/1.png,576,1");
        } catch (Exception e) {
            AppServices.logger.error(e);
            return false;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                AppServices.logger.error(e);
            }
        }
    }
    public static void updateOnlineImages(PictureStore store) {
        final String urlToUpdate = AppState.websiteUrl + "/images2.txt";
        // current time in whole hours
        final long millis = (TimeUtils.millis() / 3600000);
        final Preferences prefs = AppGame.getInstance().getPrefs();
        long lastUpdate = prefs.getLong("lastOnlineListUpdateHours", 0);
        // A stamp ahead of now, as after the device clock moves back, becomes one hour earlier so
        // the skip below cannot hold: stored 480005, now 480000 gives 479999.
        if (lastUpdate > millis) {
            lastUpdate = millis - 1;
        }
        final FileHandle downloadedFile = store.getDownloadImagesFile();

        // Skip only when the stamp equals the current hour and downloadedFile.exists() holds. For
        // example, stored 480000: now 480000 skips, now 480001 downloads.
        if ((lastUpdate >= millis && downloadedFile.exists())) return;
        // MathUtils.random(1, 99999) includes both ends, so names run from temp1 to temp99999.
        final String tempFileName = "temp" + MathUtils.random(1, 99999);
        FileHandle temp = Gdx.files.local("Android/data/com.galratec.sandbox/download/" + tempFileName);
        AppServices.logger.info("Load images from server.");
                DownloadImage.enqueue(urlToUpdate, temp, () -> {
                    try {
                        // check if download file is the correct
                        if (!isValidImageList(temp)) {
                            AppServices.logger.error(new Exception("Downloaded file is incorrect!"));
                        } else {
                            // if file exists, check if files differ
                            if (downloadedFile.exists()) {
                                // Change is judged by byte length alone, and only a changed length
                                // sets premiumEnabled.
                                if (downloadedFile.length() != temp.length()) {
                                    store.replaceDownloadFile(temp);
                                    AppState.premiumEnabled = true;
                                    new Thread(() -> AppGame.getInstance().getServiceConfig().initialize()).start();
                                } else {
                                    Gdx.app.log(DescriptorTag.descriptor, "Nothing change in file");
                                }
                            } else {
                                // A first list is adopted with no comparison and leaves
                                // premiumEnabled as it was.
                                store.replaceDownloadFile(temp);
                                new Thread(() -> AppGame.getInstance().getServiceConfig().initialize()).start();
                            }
                            // Stamped after any valid list, changed or not, and flushed so the
                            // stamp survives a restart.
                            prefs.putLong("lastOnlineListUpdateHours", millis);
                            prefs.flush();
                        }
                        temp.delete();

                    } catch (Exception e) {
                        AppServices.logger.error(e);
                    }
                }, new MessageTask() {
                    // Failure path: logs, then handles temp if temp.exists() holds. The hour stamp is
                    // left untouched, so the next call retries.
                    @Override
                    public void run() {
                        Gdx.app.log("Download", "Cannot download online file");
                        AppServices.logger.error(new Exception("Cannot download file: " + message));
                        if (temp.exists()) {
                            try {
                                temp.delete();
                            } catch (Exception e) {
                                AppServices.logger.error(e);
                            }
                        }
                    }
                });


    }
}
