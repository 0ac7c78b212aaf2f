/*
 * Declares the platform game-services bridge: sign-in, score submission, achievements,
 * leaderboards, cloud file upload and download, and snapshot loading. Results come back through
 * Runnables, an ErrorRunnable, a BytesCallback or a returned Completable. getSaveStore,
 * getFriends, getCloudStore and getProfile return the cloud save objects.
 */
package app.sdk;

import app.zenvadex.HiddenDataCloudSaver;
import app.zenvadex.PictureDataCloudSaver;
import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.Leaderboard;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.tools.Cloud.ErrorRunnable;
import com.galratec.sandbox.tools.DataSave.DataSaveManager;

public interface PlatformServices {
    void signIn2();

    void init();

    void submitScore2(String s, Runnable runnable, MessageTask task, boolean b);

    void unlockAchievement(String id);

    /**
     * Download failures go to an ErrorRunnable, while uploadFile reports failure with a plain
     * Runnable.
     */
    void downloadFile(String path, FileHandle dst, Runnable onSuccess, ErrorRunnable onError);

    /**
     * The returned Completable lets the caller poll whether this upload has completed.
     */
    Completable uploadFile(String path, FileHandle src, Runnable onSuccess, Runnable onError);

    DataSaveManager getSaveStore();

    PictureDataCloudSaver getFriends();

    void showLeaderboard();

    void showAchievements();

    void loadSnapshot(final String filePath, BytesCallback callback);

    SaveData getCloudStore();

    boolean isSignedIn();

    void checkAvailability();

    boolean isLoaded();

    HiddenDataCloudSaver getProfile();

    void reportRank(Leaderboard leaderboard, long bestRank);

    void refreshScores();

    void onResume();
}
