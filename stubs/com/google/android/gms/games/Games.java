/*
 * Stand-in for Google Play services' com.google.android.gms.games.Games: the games scope and the
 * achievements and leaderboards clients of a signed-in player. The clients keep what they are
 * given per player id in the app's preferences ("com.google.android.gms.games") and show it on
 * the screens they start (see AchievementsClient, LeaderboardsClient).
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.TreeMap;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(prefs(context), account.getId());
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(prefs(context), account.getId());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.games", Context.MODE_PRIVATE);
    }

    /**
     * The values kept under keys "prefix + name", as "name=value;name=value" sorted by name.
     */
    static String list(SharedPreferences prefs, String prefix) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(prefs.getAll()).entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                list.append(list.length() > 0 ? ";" : "").append(entry.getKey().substring(prefix.length()))
                        .append('=').append(entry.getValue());
            }
        }
        return list.toString();
    }
}
