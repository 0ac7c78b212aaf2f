/*
 * Receives profile results for ProfileAdapter and applies each one on the main thread through the
 * decor view's handler; a result that arrives when that view has no handler is not added.
 */
package app.feed;

import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.model.UserProfileState;

import app.callback.ModelListener;

class ProfileListCallback implements ModelListener {
    final ProfileAdapter adapter;


    ProfileListCallback(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessage(String message) {
        Gdx.app.error(ProfileAdapter.getTag(), message);
    }

    @Override
    public void onItem(UserProfileState model) {
        Handler h = adapter.activity.getWindow().getDecorView().getHandler();
        if (h != null) {
            h.post(() -> {
                if (adapter.getLastId() <= 0) {
                    adapter.clearAll();
                }

                // Update last id only with older
                if (adapter.getLastId() <= 0 || adapter.getLastId() > model.getTimestamp()) {
                    // lastId keeps the oldest timestamp, e.g. results at 500, 300 and 400 give
                    // 500, then 300, then 300, so the next page starts at 299.
                    adapter.setLastId(model.getTimestamp());
                }
                adapter.setHasMore(model.isLoaded());
                // loading stays true until the model reports that it is synced.
                adapter.setLoading(!model.isSynced());
                adapter.items.add(model.getProfile());
                adapter.notifyItemInserted(adapter.getItemCount() - 1);

            });
        }
    }
}
