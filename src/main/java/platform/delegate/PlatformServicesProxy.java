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
     * Package-visible and null until first use; a delegate already assigned here is used as is.
     */
    PlatformServices delegate;
    private final Activity activity;

    public PlatformServicesProxy(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void signIn() {
        getDelegate().signIn();
    }

    @Override
    public void signOut() {
        getDelegate().signOut();
    }

    @Override
    public void showAchievements() {
        getDelegate().showAchievements();
    }

    @Override
    public void loadLeaderboard(String leaderboardId, Runnable onSuccess, MessageTask onError, boolean useHidden) {
        getDelegate().loadLeaderboard(leaderboardId, onSuccess, onError, useHidden);
    }

    @Override
    public void uploadFile(String name, FileHandle pictureData, Runnable onSuccess, ErrorRunnable onError) {
        getDelegate().uploadFile(name, pictureData, onSuccess, onError);
    }

    @Override
    public Completable downloadFile(String fileName, FileHandle handle, Runnable onSuccess, Runnable onError) {
        return getDelegate().downloadFile(fileName, handle, onSuccess, onError);
    }

    @Override
    public DataSaveManager getDataSaveManager() {
        return getDelegate().getDataSaveManager();
    }

    @Override
    public PictureDataCloudSaver getPictureDataCloudSaver() {
        return getDelegate().getPictureDataCloudSaver();
    }

    @Override
    public void showLeaderboards() {
        getDelegate().showLeaderboards();
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        getDelegate().showLeaderboard(leaderboardId);
    }

    @Override
    public void sync() {
        getDelegate().sync();
    }

    @Override
    public void readBytes(String name, BytesCallback onSuccess) {
        getDelegate().readBytes(name, onSuccess);
    }

    @Override
    public SaveData getSaveData() {
        return getDelegate().getSaveData();
    }

    @Override
    public boolean isSignedIn() {
        return getDelegate().isSignedIn();
    }

    @Override
    public void onPause() {
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        getDelegate().onResume();
    }

    @Override
    public boolean isAvailable() {
        return getDelegate().isAvailable();
    }

    @Override
    public void submitScore(Leaderboard name, long score) {
        getDelegate().submitScore(name, score);
    }

    @Override
    public HiddenDataCloudSaver getHiddenDataCloudSaver() {
        return getDelegate().getHiddenDataCloudSaver();
    }

    /**
     * The delegate is created on the first forwarded call and reused for all later calls.
     */
    protected PlatformServices getDelegate() {
        if (delegate == null) delegate = new ZenvaDexManager(activity);
        return delegate;
    }
}
