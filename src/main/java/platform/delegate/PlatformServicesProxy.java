/*
 * Implements PlatformServices by passing each call to one delegate held in a field, with arguments
 * and return values unchanged. The delegate is a ZenvaDexManager built from the stored Activity by
 * getDelegate, and that same instance serves every later call. The proxy adds no logic of its own.
 * Sign-in state, score submission, file transfer and the save stores all behave exactly as the
 * delegate does.
 */
package platform.delegate;

import android.app.Activity;

import com.badlogic.gdx.files.FileHandle;
import com.galratec.sandbox.Utils.Leaderboard;
import com.galratec.sandbox.Utils.MessageTask;
import com.galratec.sandbox.tools.Cloud.ErrorRunnable;
import com.galratec.sandbox.tools.DataSave.DataSaveManager;

import app.attrs.ZenvaDexManager;
import app.zenvadex.HiddenDataCloudSaver;
import app.zenvadex.PictureDataCloudSaver;
import app.sdk.BytesCallback;
import app.sdk.Completable;
import app.sdk.PlatformServices;
import app.sdk.SaveData;

/**
 * Forwards every call to a delegate built on first use, so constructing the proxy does not create
 * a ZenvaDexManager.
 */
public class PlatformServicesProxy implements PlatformServices {
    /**
     * Package-private and null until getDelegate first runs. If it is set beforehand, every call
     * uses that object and no ZenvaDexManager is created.
     */
    PlatformServices delegate;
    private final Activity activity;

    /**
     * Only stores the Activity, which is handed to the ZenvaDexManager constructor on first use.
     */
    public PlatformServicesProxy(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void checkAvailability() {
        getDelegate().checkAvailability();
    }

    @Override
    public void init() {
        getDelegate().init();
    }

    @Override
    public void showAchievements() {
        getDelegate().showAchievements();
    }

    @Override
    public void submitScore2(String leaderboardId, Runnable onSuccess, MessageTask onError, boolean useHidden) {
        // All four arguments, including the useHidden flag, pass through untouched.
        getDelegate().submitScore2(leaderboardId, onSuccess, onError, useHidden);
    }

    @Override
    public void downloadFile(String name, FileHandle pictureData, Runnable onSuccess, ErrorRunnable onError) {
        getDelegate().downloadFile(name, pictureData, onSuccess, onError);
    }

    @Override
    public Completable uploadFile(String fileName, FileHandle handle, Runnable onSuccess, Runnable onError) {
        // Returns the Completable produced by the delegate itself, not a wrapper.
        return getDelegate().uploadFile(fileName, handle, onSuccess, onError);
    }

    @Override
    public DataSaveManager getSaveStore() {
        return getDelegate().getSaveStore();
    }

    @Override
    public PictureDataCloudSaver getFriends() {
        return getDelegate().getFriends();
    }

    @Override
    public void showLeaderboard() {
        getDelegate().showLeaderboard();
    }

    @Override
    public void unlockAchievement(String leaderboardId) {
        getDelegate().unlockAchievement(leaderboardId);
    }

    @Override
    public void refreshScores() {
        getDelegate().refreshScores();
    }

    @Override
    public void loadSnapshot(String name, BytesCallback onSuccess) {
        getDelegate().loadSnapshot(name, onSuccess);
    }

    @Override
    public SaveData getCloudStore() {
        return getDelegate().getCloudStore();
    }

    @Override
    public boolean isSignedIn() {
        // Reports the delegate's sign-in state, so even this query forces the delegate to be
        // built.
        return getDelegate().isSignedIn();
    }

    @Override
    public void signIn2() {
        getDelegate().signIn2();
    }

    @Override
    public void onResume() {
        getDelegate().onResume();
    }

    @Override
    public boolean isLoaded() {
        return getDelegate().isLoaded();
    }

    @Override
    public void reportRank(Leaderboard name, long score) {
        getDelegate().reportRank(name, score);
    }

    @Override
    public HiddenDataCloudSaver getProfile() {
        return getDelegate().getProfile();
    }

    /**
     * Builds the ZenvaDexManager on the first call and returns the cached instance afterwards. It
     * is protected, so a subclass can override it to supply a different delegate.
     */
    protected PlatformServices getDelegate() {
        if (delegate == null) delegate = new ZenvaDexManager(activity);
        return delegate;
    }
}
