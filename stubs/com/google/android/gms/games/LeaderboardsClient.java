// Stand-in for Play Games Services v2 (LeaderboardsClient): each player's best scores in the local cloud folder.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LeaderboardsClient {
    private final Context context;

    LeaderboardsClient(Context context) {
        this.context = context;
    }

    private File scoreFile(String leaderboardId) {
        File dir = PlayGames.playerDir(context, "leaderboards");
        return dir == null ? null : new File(dir, leaderboardId + ".score");
    }

    /** The player's best score on the board, or no data when none was submitted. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        // span and collection are ignored here, so all time spans and collections share one stored
        // score.
        File f = scoreFile(leaderboardId);
        if (f == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        Long best = read(f);
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best)));
    }

    /** Keeps the higher of the stored and the new score; signed out, it does nothing. */
    public void submitScore(String leaderboardId, long score) {
        File f = scoreFile(leaderboardId);
        if (f == null) return;
        Long best = read(f);
        // Higher always wins here, even for a board the service ranks with lower scores first.
        if (best != null && best >= score) return;
        try {
            Files.write(f.toPath(), Long.toString(score).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("PlayGames", "Cannot store score for " + leaderboardId, e);
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (PlayGames.player() == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    private static Long read(File f) {
        if (!f.isFile()) return null;
        try {
            return Long.parseLong(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
