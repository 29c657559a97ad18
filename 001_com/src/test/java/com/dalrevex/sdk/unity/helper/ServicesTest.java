/*
 * Covers the non-ad services that UnityActivity exposes: analytics recorded by LocalServer, remote
 * config, cross-promotion lists and clicks, intent extras, asset packs, store and settings
 * intents, device info, notifications and sharing. Intents are read from the activity's
 * Robolectric shadow rather than launched. Each test starts from Game.start, so recorded events
 * and messages hold only what that test caused.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

  @Test
  public void trackMergesSuperPropertiesAndDefaultsItsLevel() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.setSuperProperties("{\"channel\":\"test\"}");
    // The super property set above is merged into the event's properties, and level 3 becomes type
    // 3.
    activity.track("{\"eventName\":\"win\",\"data\":{\"coins\":3},\"level\":3}");
    // A level of 0 is replaced by a default, so the recorded type is 5.
    activity.track("{\"eventName\":\"lose\",\"data\":{},\"level\":0}");
    // Of the seven calls, only four reach the server: win, lose, the user set and the add with
    // step 5. The event without eventName, the one without data, and the add without step are all
    // dropped.
    activity.track("{\"data\":{}}");
    activity.track("{\"eventName\":\"quit\"}");
    activity.trackUserSet("{\"vip\":1}");
    activity.trackUserAdd("{\"key\":\"coins\",\"step\":5}");
    activity.trackUserAdd("{\"key\":\"coins\"}");
    List<JSONObject> events = LocalServer.events;
    assertEquals(4, events.size());
    assertEquals("win", events.get(0).getString("event"));
    assertEquals(3, events.get(0).getInt("type"));
    assertEquals(3, events.get(0).getJSONObject("properties").getInt("coins"));
    assertEquals("test", events.get(0).getJSONObject("properties").getString("channel"));
    assertEquals(5, events.get(1).getInt("type"));
    assertEquals(1, events.get(2).getJSONObject("properties").getInt("vip"));
    assertEquals(5, events.get(3).getInt("step"));
  }

  @Test
  public void remoteConfigOverlaysDefaultsAndDropsHiddenKeys() throws Exception {
    UnityActivity activity = Game.start().get();
    // Before any request, getCloudConfig answers from the defaults, here "50".
    assertEquals("50", activity.getCloudConfig("level_cap"));
    LocalServer.config.put("level_cap", "60");
    activity.reqRemoteConfig();
    // Removing the key after the request shows that the fetched "60" is kept locally and not read
    // live.
    LocalServer.config.remove("level_cap");
    JSONObject sent = new JSONObject(Game.sent(UnityActivity.CALLBACK_REMOTE).get(0));
    assertEquals("60", sent.getString("level_cap"));
    // These three keys are always left out of the config sent to Unity.
    assertFalse(sent.has("Direct_sold_resources") || sent.has("Direct_sold_control") || sent.has("promote_data"));
    assertEquals("60", activity.getCloudConfig("level_cap"));
  }

  @Test
  public void crossListFiltersByTypeAndCount() throws Exception {
    UnityActivity activity = Game.start().get();
    // count caps the list: 1 returns one banner, 5 returns the two available, and a type with no
    // entries gives "[]".
    assertEquals(1, new JSONArray(activity.getCrossList("banner", 1)).length());
    JSONArray banners = new JSONArray(activity.getCrossList("banner", 5));
    assertEquals(2, banners.length());
    assertEquals("banner", banners.getJSONObject(1).getString("type"));
    assertEquals("[]", activity.getCrossList("video", 5));
  }

  @Test
  public void crossClickOpensTheStoreAndTracks() throws Exception {
    UnityActivity activity = Game.start().get();
    // A click opens the market details page for the given package and records a cross_click event.
    activity.crossAction("click", "com.example.racer", "google", "{}");
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.example.racer", store.getDataString());
    assertEquals("cross_click", LocalServer.events.get(0).getString("event"));
  }

  @Test
  public void rewardMessageComesFromTheLastIntent() {
    ActivityController<UnityActivity> game = Game.start();
    // Without the extra in the launch intent the message is empty; newIntent replaces the intent
    // that is read.
    assertEquals("", game.get().getRewardMessage("gift"));
    game.newIntent(new Intent().putExtra("gift", "coins_100"));
    assertEquals("coins_100", game.get().getRewardMessage("gift"));
  }

  @Test
  public void assetPackIsAFolderUntilRemoved() {
    UnityActivity activity = Game.start().get();
    // Requesting a pack creates its folder and sends COMPLETED. Removing it clears the path and
    // sends REMOVED, and cancel sends CANCELED.
    activity.requestAssetDelivery("p1");
    assertTrue(new File(activity.getAssetPath("p1")).isDirectory());
    activity.removePack("p1");
    assertEquals("", activity.getAssetPath("p1"));
    activity.cancelPack("p1");
    assertEquals(List.of("{\"code\":\"COMPLETED\",\"data\":\"p1\"}", "{\"code\":\"REMOVED\",\"data\":\"p1\"}",
        "{\"code\":\"CANCELED\",\"data\":\"p1\"}"), Game.sent(UnityActivity.CALLBACK_PAD));
  }

  @Test
  public void storeLinksOpenViewIntents() throws Exception {
    UnityActivity activity = Game.start().get();
    ShadowActivity shadow = shadowOf(activity);
    // An empty link falls back to the app's own store page, while a non-empty link is opened as
    // given.
    activity.startAppStore("");
    assertEquals("market://details?id=com.zenvalin.motorider", shadow.getNextStartedActivity().getDataString());
    activity.startAppStore("https://example.com/game");
    assertEquals("https://example.com/game", shadow.getNextStartedActivity().getDataString());
    activity.showReviewAlert();
    activity.startUpdate();
    // showReviewAlert and startUpdate only need to run without throwing, and the update info
    // reports no update available.
    assertFalse(new JSONObject(activity.getUpdateInfo()).getBoolean("updateAvailable"));
  }

  @Test
  public void deviceCallsUseAndroid() throws Exception {
    UnityActivity activity = Game.start().get();
    ShadowActivity shadow = shadowOf(activity);
    JSONObject info = new JSONObject(activity.getDeviceInfo());
    assertEquals("com.zenvalin.motorider", info.getString("package"));
    assertTrue(info.has("model") && info.has("os"));
    // Two reads of the advertising id return the same value.
    assertEquals(activity.getGaid(), activity.getGaid());
    assertEquals("mobile", activity.getNetworkType());
    activity.openWifiSettings();
    assertEquals(Settings.ACTION_WIFI_SETTINGS, shadow.getNextStartedActivity().getAction());
    activity.openPhoneSettings();
    assertEquals("package:com.zenvalin.motorider", shadow.getNextStartedActivity().getDataString());
    activity.showPrivacyOptions();
    // isEURegion follows the default locale: Germany gives true and US gives false.
    Locale.setDefault(Locale.GERMANY);
    assertTrue(activity.isEURegion());
    Locale.setDefault(Locale.US);
    assertFalse(activity.isEURegion());
  }

  @Test
  public void pushAsksPermissionThenPosts() {
    UnityActivity activity = Game.start().get();
    assertFalse(activity.isPushPermission());
    // Without the permission, openPush requests POST_NOTIFICATIONS; once it is granted, openPush
    // opens the notification settings instead.
    activity.openPush();
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    assertTrue(activity.isPushPermission());
    activity.openPush();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    activity.pushMessage("hello");
    Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications().get(0);
    assertEquals("hello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void shareStartsAChooserHoldingTheContent() {
    UnityActivity activity = Game.start().get();
    // The share is wrapped in a chooser, and the content goes into the inner send intent as its
    // text.
    activity.shareMessage("{\"title\":\"Hi\",\"content\":\"Play\"}");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Play", send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
