/*
 * Exercises the Play Games calls of UnityActivity. Each call sends a JSON result with type, code
 * and data under the snapshot callback, and result reads these back in order. The tests check that
 * saves, scores, event counts and achievements persist across calls within one activity.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

  private static JSONObject result(int index) throws Exception {
    // index counts every snapshot callback sent since start, oldest first, whatever its type.
    return new JSONObject(Game.sent(UnityActivity.CALLBACK_SNAPSHOT).get(index));
  }

  @Test
  public void loginGivesAPlayerId() throws Exception {
    Game.start().get().loginGooglePlayGame();
    assertEquals("login", result(0).getString("type"));
    assertEquals("0", result(0).getString("code"));
    assertFalse(result(0).getString("data").isEmpty());
  }

  @Test
  public void snapshotLoadsWhatWasSaved() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.loadSnapshot();
    activity.saveSnapshot("{\"lv\":3}");
    activity.loadSnapshot();
    // A load before any save gives code "1"; after the save, the load returns exactly the saved
    // string.
    assertEquals("1", result(0).getString("code"));
    assertEquals("save", result(1).getString("type"));
    assertEquals("{\"lv\":3}", result(2).getString("data"));
  }

  @Test
  public void leaderboardKeepsTheBestScore() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.submitScore("lb1", "120");
    activity.submitScore("lb1", "90");
    activity.loadCurrentPlayerLeaderboardScore("lb1", 0, 0);
    // The 90 submitted second does not replace 120, so both the player's score and the top entry
    // show the higher value.
    activity.loadTopScores("lb1", 0, 0, 10, true);
    assertEquals(120, new JSONObject(result(0).getString("data")).getLong("score"));
    assertEquals("top_scores", result(1).getString("type"));
    assertEquals(120, new JSONArray(result(1).getString("data")).getJSONObject(0).getLong("score"));
  }

  @Test
  public void eventsAddUp() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.incrementActiveEvent("e1", 2);
    activity.incrementActiveEvent("e1", 2);
    activity.loadActiveEvents("e1");
    // Two increments of 2 on the same event add up to 4.
    assertEquals(4, new JSONArray(result(0).getString("data")).getJSONObject(0).getLong("value"));
  }

  @Test
  public void achievementsAreKept() {
    UnityActivity activity = Game.start().get();
    activity.unlockAchievement("a1");
    activity.incrementAchievement("a2", 3);
    activity.showLeaderboard("lb1");
    activity.showAchievements();
    // Achievement state is kept in the private "play_games" preferences under unlocked_ and steps_
    // keys, and showing the leaderboard or achievements must leave those keys intact.
    SharedPreferences saved = activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    assertTrue(saved.getBoolean("unlocked_a1", false));
    assertEquals(3, saved.getInt("steps_a2", 0));
  }
}
