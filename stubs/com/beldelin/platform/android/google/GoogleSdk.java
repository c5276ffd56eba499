/*
 * STAND-IN for the Beldelin platform SDK's Google Play Games module (not the real SDK):
 * achievements and best scores are kept in memory once connected; the show calls toast them.
 */
package com.beldelin.platform.android.google;

import android.app.Activity;
import android.widget.Toast;

import java.util.Map;
import java.util.TreeMap;

public class GoogleSdk {
    public interface Callback {
        void onComplete(int retCode, String retMsg);
    }

    private static boolean sConnected;
    /** Achievement id to steps; -1 once unlocked. */
    private static final Map<String, Integer> sAchievements = new TreeMap<>();
    private static final Map<String, Integer> sBestScores = new TreeMap<>();

    public static void connectGoogle(Activity activity, boolean signIn, Callback callback) {
        sConnected = true;
        callback.onComplete(0, "connected");
    }

    /** True when the call cannot go ahead, after answering the callback with the reason. */
    private static boolean refused(String id, Callback callback) {
        if (!sConnected) {
            callback.onComplete(1, "not connected");
        } else if (id == null || id.isEmpty()) {
            callback.onComplete(2, "no id given");
        } else {
            return false;
        }
        return true;
    }

    public static void incrementAchievements(Activity activity, String achId, int step, Callback callback) {
        if (refused(achId, callback)) {
            return;
        }
        if (step <= 0) {
            callback.onComplete(3, "step must be positive: " + step);
            return;
        }
        Integer steps = sAchievements.get(achId);
        if (steps == null || steps >= 0) {
            sAchievements.put(achId, (steps == null ? 0 : steps) + step);
        }
        callback.onComplete(0, achId);
    }

    public static void unlockAchievements(Activity activity, String achId, Callback callback) {
        if (refused(achId, callback)) {
            return;
        }
        sAchievements.put(achId, -1);
        callback.onComplete(0, achId);
    }

    public static void submitScore(Activity activity, String leaderboardId, int score, Callback callback) {
        if (refused(leaderboardId, callback)) {
            return;
        }
        Integer best = sBestScores.get(leaderboardId);
        sBestScores.put(leaderboardId, best == null ? score : Math.max(best, score));
        callback.onComplete(0, leaderboardId + ": " + score);
    }

    public static void showAchievements(Activity activity) {
        StringBuilder text = new StringBuilder("Achievements:");
        for (Map.Entry<String, Integer> entry : sAchievements.entrySet()) {
            text.append(' ').append(entry.getKey()).append('=')
                    .append(entry.getValue() < 0 ? "unlocked" : entry.getValue() + " steps");
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    public static void showLeaderboards(Activity activity, String leaderboardId) {
        Toast.makeText(activity, "Leaderboard " + leaderboardId + ": best " + sBestScores.get(leaderboardId),
                Toast.LENGTH_LONG).show();
    }
}
