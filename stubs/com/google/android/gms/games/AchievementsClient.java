/*
 * Stand-in for Google Play services' com.google.android.gms.games.AchievementsClient: keeps the
 * player's unlocked achievements and the steps added to each. getAchievementsIntent gives the
 * achievements screen: action "com.google.android.gms.games.SHOW_ACHIEVEMENTS", string extras
 * "player", "unlocked" (ids, comma list) and "steps" ("id=total;id=total"). A null id is refused.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class AchievementsClient {
    private final SharedPreferences prefs;
    private final String player;

    AchievementsClient(SharedPreferences prefs, String player) {
        this.prefs = prefs;
        this.player = player;
    }

    public void unlock(String id) {
        Objects.requireNonNull(id, "achievement id");
        synchronized (AchievementsClient.class) {
            Set<String> unlocked = new HashSet<>(prefs.getStringSet("unlocked:" + player, new HashSet<String>()));
            unlocked.add(id);
            prefs.edit().putStringSet("unlocked:" + player, unlocked).commit();
        }
    }

    public void increment(String id, int numSteps) {
        Objects.requireNonNull(id, "achievement id");
        synchronized (AchievementsClient.class) {
            String key = "steps:" + player + ":" + id;
            // Adds without limit; the real increment unlocks the achievement once its total steps
            // are reached.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + numSteps).commit();
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putExtra("player", player)
                .putExtra("unlocked", TextUtils.join(",", new TreeSet<>(prefs.getStringSet("unlocked:" + player, new HashSet<String>()))))
                .putExtra("steps", Games.list(prefs, "steps:" + player + ":")));
    }
}
