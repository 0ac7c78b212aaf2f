// Stand-in for Play Games Services v2 (PlayGames): signed out until a test signs a player in; a local folder is the cloud.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * The cloud is the folder play_games_cloud in the app's data dir (or the one a test sets), with one
 * sub-folder per player.
 */
public final class PlayGames {
    private static volatile String playerId;
    private static volatile File cloudDir;

    private PlayGames() {
    }

    /** Test hook: a player is signed in to Play Games. */
    public static void signInForTest(String id) {
        playerId = id;
    }

    public static void signOutForTest() {
        playerId = null;
    }

    /** Test hook: the folder that stands for the cloud. */
    public static void setCloudDirForTest(File dir) {
        cloudDir = dir;
    }

    /**
     * The activity is unused here; the client reads only the static sign-in state the test hooks
     * set.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }

    static String player() {
        return playerId;
    }

    /** The signed-in player's folder in the cloud; null when signed out. */
    static File playerDir(Context context, String area) {
        String id = playerId;
        if (id == null) return null;
        File root = cloudDir != null ? cloudDir : context.getDir("play_games_cloud", Context.MODE_PRIVATE);
        File dir = new File(new File(root, id), area);
        dir.mkdirs();
        return dir;
    }
}
