/*
 * Stand-in for Google Play Games services: one local player whose scores (the best kept),
 * achievements, event counts and saved game live in the app's preferences; the leaderboard and
 * achievement screens are a printed line.
 */
package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPlayGames {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }

    public static String signIn(Context context) {
        return GuestSignIn.storedId(context, "player_id");
    }

    /**
     * There is one unnamed save slot, and each save overwrites it, unlike Play Games snapshots,
     * which are opened by name.
     */
    public static void saveSnapshot(Context context, String data) {
        prefs(context).edit().putString("snapshot", data).apply();
    }

    /**
     * The saved game, or null before any save.
     */
    public static String loadSnapshot(Context context) {
        return prefs(context).getString("snapshot", null);
    }

    public static void submitScore(Context context, String leaderboardId, long score) {
        String key = "score_" + leaderboardId;
        if (!prefs(context).contains(key) || prefs(context).getLong(key, 0) < score) {
            prefs(context).edit().putLong(key, score).apply();
        }
    }

    /**
     * The player's best score on the board, or null when none was submitted.
     */
    public static JSONObject loadScore(Context context, String leaderboardId) throws JSONException {
        if (!prefs(context).contains("score_" + leaderboardId)) {
            return null;
        }
        return new JSONObject().put("leaderboardId", leaderboardId).put("playerId", signIn(context))
                .put("score", prefs(context).getLong("score_" + leaderboardId, 0));
    }

    /**
     * The best scores of the board; on one device that is this player's alone.
     */
    public static JSONArray loadTopScores(Context context, String leaderboardId, int maxResults) throws JSONException {
        JSONArray top = new JSONArray();
        JSONObject score = loadScore(context, leaderboardId);
        if (null != score && maxResults > 0) {
            top.put(score);
        }
        return top;
    }

    public static void unlockAchievement(Context context, String id) {
        prefs(context).edit().putBoolean("unlocked_" + id, true).apply();
        System.out.println("play games: achievement " + id + " unlocked");
    }

    /**
     * Steps add without a cap and never unlock the achievement. In Play Games, reaching the
     * achievement's total steps unlocks it.
     */
    public static void incrementAchievement(Context context, String id, int steps) {
        int total = prefs(context).getInt("steps_" + id, 0) + steps;
        prefs(context).edit().putInt("steps_" + id, total).apply();
        System.out.println("play games: achievement " + id + " at " + total + " steps");
    }

    public static void incrementEvent(Context context, String id, int increment) {
        prefs(context).edit().putLong("event_" + id, prefs(context).getLong("event_" + id, 0) + increment).apply();
    }

    public static JSONArray loadEvents(Context context, String id) throws JSONException {
        return new JSONArray().put(new JSONObject().put("eventId", id).put("value", prefs(context).getLong("event_" + id, 0)));
    }

    public static void showLeaderboard(String leaderboardId) {
        System.out.println("play games: leaderboard " + leaderboardId + " shown");
    }

    public static void showAchievements() {
        System.out.println("play games: achievements shown");
    }
}
