/*
 * Launches UnityActivity under Robolectric from a clean slate and reads back what it sent to
 * Unity. start sets every SDK singleton to null so that each getInstance rebuilds it. It also
 * empties the recorded Unity messages and server events, clears the billing lists, turns billing
 * approval off, then builds the activity and drains the main looper. idle and wait advance the
 * paused main looper, and tests call them after any action whose result is posted. sent filters
 * the recorded messages by method name.
 */
package com.dalrevex.sdk.unity.helper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ey.sdk.base.ad.manager.AdManager;
import com.ey.sdk.base.ad.manager.BannerManager;
import com.ey.sdk.base.ad.manager.InterstitialManager;
import com.ey.sdk.base.ad.manager.NativeAdManager;
import com.ey.sdk.base.ad.manager.RewardAdManager;
import com.ey.sdk.base.ad.manager.SdkConfigManager;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.base.service.SDKManager;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.LocalBilling;
import stubs.LocalServer;

/** Starts the game as the app does, with fresh SDK singletons and stand-in state. */
public final class Game {
  public static ActivityController<UnityActivity> start() {
    // All resets must finish before the activity is built below, because its setup calls the
    // managers' getInstance and would otherwise pick up the previous test's objects.
    AdManager.instance = null;
    SdkConfigManager.instance = null;
    InterstitialManager.instance = null;
    RewardAdManager.instance = null;
    NativeAdManager.instance = null;
    BannerManager.instance = null;
    SDKManager.instance = null;
    EasyPlatform.instance = null;
    UnityPlayer.messages.clear();
    LocalServer.events.clear();
    LocalBilling.approve = false;
    LocalBilling.subscriptions.clear();
    LocalBilling.products.clear();
    ActivityController<UnityActivity> game = Robolectric.buildActivity(UnityActivity.class).setup();
    // Runs work posted during create, start and resume, so startup callbacks are delivered before
    // the test acts.
    idle();
    return game;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void wait(int seconds) {
    // idleFor moves the looper clock forward and runs every task that falls due in that span. This
    // is how tests pass ad intervals and background times without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  /** The bodies of the messages sent to Unity under that method, oldest first. */
  public static List<String> sent(String method) {
    List<String> bodies = new ArrayList<>();
    for (String message : UnityPlayer.messages) {
      // A message is the callback object name, a space, the method, a space, then the body. The
      // trailing space stops a method name from also matching a longer method that starts with it.
      if (message.startsWith(UnityActivity.CALLBACK_GAMEMETHOD_NAME + " " + method + " ")) {
        // The cut skips both names plus the two spaces. For example, with an object name "G" and
        // method "Pay", the prefix "G Pay " is 1 + 3 + 2 = 6 characters.
        bodies.add(message.substring(UnityActivity.CALLBACK_GAMEMETHOD_NAME.length() + method.length() + 2));
      }
    }
    return bodies;
  }
}
