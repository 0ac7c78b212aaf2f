/*
 * Timer task that each run starts a thread which stops early unless storage is signed in and
 * loaded, auto sync is enabled, the send queue is non-empty and the network is connected.
 * Otherwise it loads the queued ids' entries from the service config and hands their values to the
 * server sync.
 */
package app.attrs;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Pushes changed items to the server sync on a background thread.
 */
class SyncTask extends Timer.Task {

    private final AppGame game;

    SyncTask(AppGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        new Thread(() -> {
            if(!AppServices.storage.isSignedIn() ||
                    !AppServices.storage.isLoaded()) {
                return;
            }
            if(!AppState.autoSyncSetting.isEnabled()) {
                return;
            }
            HashSet<String> ids = AppServices.storage.getFriends().getSendQueue();
            int size = ids.size();
            if(size <= 0 || !AppServices.network.isConnected()) {
                return;
            }
            HashMap list = AppGame.getInstance().getServiceConfig().loadMap(ids);
            this.game.getServerSync().setDependencies(new ArrayList<>(list.values()));
        }).start();
    }
}
