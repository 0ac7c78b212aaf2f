// Stand-in for Play Games Services v2 (PlayersClient): the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        String id = PlayGames.player();
        if (id == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        return Tasks.forResult(new Player(id));
    }
}
