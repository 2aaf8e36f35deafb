/*
 * Stand-in for Google Play services' com.google.android.gms.games.LeaderboardsClient: keeps every
 * score the player submitted, per leaderboard. getAllLeaderboardsIntent gives the leaderboards
 * screen: action "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", string extras "player"
 * and "scores" ("board=score,score;board=score"). A null id is refused.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

public class LeaderboardsClient {
    private final SharedPreferences prefs;
    private final String player;

    LeaderboardsClient(SharedPreferences prefs, String player) {
        this.prefs = prefs;
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        Objects.requireNonNull(leaderboardId, "leaderboard id");
        synchronized (LeaderboardsClient.class) {
            String key = "scores:" + player + ":" + leaderboardId;
            String scores = prefs.getString(key, null);
            // Keeps every score; the real leaderboard shows only the player's best.
            prefs.edit().putString(key, scores == null ? String.valueOf(score) : scores + "," + score).commit();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS")
                .putExtra("player", player)
                .putExtra("scores", Games.list(prefs, "scores:" + player + ":")));
    }
}
