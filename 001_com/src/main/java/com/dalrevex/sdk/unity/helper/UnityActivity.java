/*
 * Serves as the Unity player activity and as the game's gateway to the EasyPlatform SDK. In
 * onCreate it stores itself in a static field, which getCurrConext and AdBridge read, then sets up
 * the ad bridge and starts the SDK with a listener. Calls from the game pass straight to the SDK,
 * some after parsing JSON arguments. SDK results come back through the listener, are packed as
 * strings or JSON, and are sent by sendCallback to fixed method names on the Unity object named by
 * CALLBACK_GAMEMETHOD_NAME. Lifecycle, activity-result and permission callbacks are also forwarded
 * to the SDK.
 */
package com.dalrevex.sdk.unity.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.ICloudListener;
import com.ey.sdk.base.listener.IEasyListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.pub.EasyPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityActivity extends UnityPlayerActivity {
  /**
   * Unity game object that receives the callbacks.
   */
  public static final String CALLBACK_GAMEMETHOD_NAME = "(unsdk_callback)";

  /**
   * Names of the methods on the Unity object that receive each kind of result; the Unity side
   * needs methods with exactly these names for UnitySendMessage to reach them.
   */
  public static final String CALLBACK_LOGIN = "OnLoginSuc";

  public static final String CALLBACK_PAY = "OnPaySuc";

  public static final String CALLBACK_SUB = "OnSubResult";

  public static final String CALLBACK_PAD = "OnPadResult";

  public static final String CALLBACK_PRODUCT = "OnProductResult";

  public static final String CALLBACK_SNAPSHOT = "OnSnapshotResult";

  public static final String CALLBACK_REMOTE = "OnRemoteResult";

  public static final String CALLBACK_INOUT = "OnInOutResult";

  private static final String TAG = "UnityActivity";

  /**
   * Last activity that ran onCreate; null until the first onCreate.
   */
  private static UnityActivity context;

  /**
   * Throws instead of returning null, so any bridge call made before onCreate fails with a
   * RuntimeException.
   */
  public static UnityActivity getCurrConext() {
    if (context == null) {
      throw new RuntimeException("the unity context is null");
    }
    return context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be set before initAd and initSDK, since their callbacks reach this activity only
    // through getCurrConext.
    context = this;
    AdBridge.getInstance().initAd();

    // The listener turns each SDK result into a Unity callback. Login, pay, pad and snapshot
    // results go through the send...Result helpers, while query results and in/out events are sent
    // as plain strings.
    EasyPlatform.getInstance().initSDK(this, new IEasyListener() {
      @Override
      public void onPaySuccess(EasyOrder order) {
        Log.d(TAG, "sdk pay success. cp order id:" + order.getCpOrderID());
        sendPayResult(order, true);
      }

      @Override
      public void onPayFailed(EasyOrder order) {
        Log.d(TAG, "sdk pay failed. productId:" + order.getProductID());
        sendPayResult(order, false);
      }

      @Override
      public void onLoginResult(UserInfo userInfo) {
        Log.d(TAG, "sdk login success." + userInfo);
        // When the user info exists but its uid is empty or null, the uid becomes "test" before
        // the result goes to Unity.
        if (userInfo != null && TextUtils.isEmpty(userInfo.getUid())) {
          userInfo.setUid("test");
        }
        sendLoginResult(userInfo);
      }

      @Override
      public void onQueryResult(String type, boolean success) {
        Log.d(TAG, "reqSubStatus ==============================" + "type" + type + " flag:" + success);
        // Only type "sub" goes to OnSubResult; any other type, null included, goes to
        // OnProductResult. The payload is the text "true" or "false", not JSON.
        if (type != null && type.equals("sub")) {
          sendCallback(CALLBACK_SUB, String.valueOf(success));
        } else {
          sendCallback(CALLBACK_PRODUCT, String.valueOf(success));
        }
      }

      @Override
      public void onPadResult(String type, String data) {
        sendPadResult(type, data);
      }

      @Override
      public void onSnapshotResult(String type, String code, String data) {
        sendSnapshotResult(type, code, data);
      }

      @Override
      public void onInOutResult(String eventType) {
        sendCallback(CALLBACK_INOUT, eventType);
      }
    });

  }

  /**
   * putOpt skips null values, so a field the user info lacks is absent from the JSON rather than
   * null. The callback is sent even if building the JSON fails part way.
   */
  public void sendLoginResult(UserInfo userInfo) {
    JSONObject json = new JSONObject();
    try {
      json.putOpt("userId", userInfo.getUid());
      json.putOpt("username", userInfo.getName());
      json.putOpt("userpic", userInfo.getProfilePictureUri());
      json.putOpt("token", userInfo.getToken());
    } catch (Exception e) {
      e.printStackTrace();
    }
    sendCallback(CALLBACK_LOGIN, json.toString());
  }

  /**
   * Sends productId, cpOrderId, state and token for every order, plus code and msg only on
   * failure. Unlike login, an exception here means nothing is sent.
   */
  public void sendPayResult(EasyOrder order, boolean success) {
    JSONObject json = new JSONObject();
    try {
      json.putOpt("productId", order.getProductID());
      json.putOpt("cpOrderId", order.getCpOrderID());
      json.putOpt("state", order.isState());
      json.putOpt("token", order.getToken());
      if (!success) {
        json.putOpt("code", order.getCode());
        json.putOpt("msg", order.getMsg());
      }
      sendCallback(CALLBACK_PAY, json.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The SDK's type is sent under the key "code".
   */
  public void sendPadResult(String type, String data) {
    JSONObject json = new JSONObject();
    try {
      json.putOpt("code", type);
      json.putOpt("data", data);
      sendCallback(CALLBACK_PAD, json.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void sendSnapshotResult(String type, String code, String data) {
    JSONObject json = new JSONObject();
    try {
      json.putOpt("type", type);
      json.putOpt("code", code);
      json.putOpt("data", data);
      sendCallback(CALLBACK_SNAPSHOT, json.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * UnitySendMessage passes the string to the named method of the Unity object; a null result is
   * sent as an empty string.
   */
  public void sendCallback(String method, String jsonResult) {
    UnityPlayer.UnitySendMessage(CALLBACK_GAMEMETHOD_NAME, method, jsonResult == null ? "" : jsonResult);
  }

  public void login() {
    EasyPlatform.getInstance().login();
  }

  /**
   * The game passes JSON, and parsePayParams gives each call a fresh cp order id, so two calls
   * with the same parameters make two distinct orders.
   */
  public void pay(String orderParams) {
    EasyPlatform.getInstance().pay(parsePayParams(orderParams));
  }


  public void reqSubStatus() {
    EasyPlatform.getInstance().querySubStatus();
  }


  public String getAllSubInfo() {
    return EasyPlatform.getInstance().getAllSubInfo();
  }


  public void reqProductInfo() {
    EasyPlatform.getInstance().queryProducts();
  }


  public String getProductInfo() {
    return EasyPlatform.getInstance().getProductInfo();
  }

  /**
   * Expects {"eventName": ..., "data": {...}, "level": n}. eventName and data are required; if
   * either is missing, the JSONException is printed and nothing is tracked. A level that is 0,
   * negative or absent falls back to 5, so level 3 is tracked as 3 and no level as 5.
   */
  public void track(String analyticsParams) {
    try {
      Log.d(TAG, "track =================== :" + analyticsParams);
      JSONObject json = new JSONObject(analyticsParams);
      String eventName = json.getString("eventName");
      JSONObject data = json.getJSONObject("data");
      int level = json.optInt("level", 0);
      if (data == null) {
        data = new JSONObject();
      }
      if (level > 0) {
        EasyPlatform.getInstance().track(level, eventName, data);
      } else {
        EasyPlatform.getInstance().track(5, eventName, data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void trackUserSet(String analyticsParams) {

    EasyPlatform.getInstance().trackUserSet(analyticsParams);
  }

  /**
   * Malformed JSON is printed and no properties are set.
   */
  public void setSuperProperties(String analyticsParams) {
    try {
      JSONObject json = new JSONObject(analyticsParams);
      EasyPlatform.getInstance().setSuperProperties(json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads {"key": ..., "step": n}; if either is missing or unreadable, it returns before calling
   * the SDK.
   */
  public void trackUserAdd(String analyticsParams) {
    String key = "";
    int step;
    try {
      JSONObject json = new JSONObject(analyticsParams);
      key = json.getString("key");
      step = json.getInt("step");
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }
    EasyPlatform.getInstance().trackUserAdd(key, step);
  }


  public void reqRemoteConfig() {
    EasyPlatform.getInstance().reqCloudConfig(new ICloudListener() {
      @Override
      public void onResult(JSONObject jsonObject) {
        try {
          Log.d(TAG, "reqRemoteConfig:" + jsonObject);
          // Parsing the result's text again makes a separate copy, so removing keys below leaves
          // the object passed in unchanged. Any exception, such as a null result, is printed and
          // Unity then gets no config.
          JSONObject json = new JSONObject(jsonObject.toString());
          // These keys are dropped before the config is forwarded to Unity.
          if (json.has("Direct_sold_resources")) {
            json.remove("Direct_sold_resources");
          }
          if (json.has("Direct_sold_control")) {
            json.remove("Direct_sold_control");
          }
          if (json.has("promote_data")) {
            json.remove("promote_data");
          }

          Log.d(TAG, "reqRemoteConfig remove:" + json);
          sendCallback(CALLBACK_REMOTE, json.toString());
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
  }

  public String getCloudConfig(String paramKey) {
    return EasyPlatform.getInstance().getCloudConfig(paramKey);
  }

  public void requestAssetDelivery(String name) {
    EasyPlatform.getInstance().requestAssetDelivery(name);
  }

  public String getAssetPath(String packName) {
    return EasyPlatform.getInstance().getAssetPath(packName);
  }

  public void removePack(String packName) {
    EasyPlatform.getInstance().removePack(packName);
  }


  public void cancelPack(String packName) {
    EasyPlatform.getInstance().cancelPack(packName);
  }

  public void showReviewAlert() {
    EasyPlatform.getInstance().showReviewAlert();
  }


  public void startAppStore(String link) {
    EasyPlatform.getInstance().startAppStore(link);
  }


  public String getDeviceInfo() {
    return EasyPlatform.getInstance().getDeviceInfo();
  }

  public String getGaid() {
    return EasyPlatform.getInstance().getGaid();
  }

  public void openWifiSettings() {
    Log.d("openWifiSettings");
    EasyPlatform.getInstance().openWifiSetting();
  }

  public void openPhoneSettings() {
    Log.d("openPhoneSettings");
    EasyPlatform.getInstance().openPhoneSetting();
  }

  /**
   * Vibrates for the given milliseconds, or 50 ms for "short" and 500 ms for any other non-number.
   */
  public void phoneVibrate(String millis) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    try {
      // Only a whole decimal number parses here. "200" vibrates for 200 ms, while "200ms" or "1.5"
      // throws and takes the fallback of 500 ms.
      int time = Integer.parseInt(millis);
      vibrator.vibrate(time);
    } catch (NumberFormatException e) {
      if (millis.equals("short")) {
        vibrator.vibrate(50);
      } else {
        vibrator.vibrate(500);
      }
    }
  }

  public String getNetworkType() {
    return EasyPlatform.getInstance().getNetWorkType();
  }

  public void showPrivacyOptions() {
    EasyPlatform.getInstance().showPrivacyOptions();
  }

  public boolean isEURegion() {
    return EasyPlatform.getInstance().isEuRegion();
  }

  public boolean isPushPermission() {
    return EasyPlatform.getInstance().isPushPermission();
  }

  public void openPush() {
    EasyPlatform.getInstance().openPush();
  }


  public void pushMessage(String content) {
    EasyPlatform.getInstance().pushMessage(content);
  }


  public String getCrossList(String type, int count) {
    return EasyPlatform.getInstance().getCrossList(type, count);
  }

  public void crossAction(String action, String value, String platform, String params) {
    EasyPlatform.getInstance().crossAction(action, value, platform, params);
  }

  public String getRewardMessage(String key) {
    return EasyPlatform.getInstance().getRewardMessage(key);
  }

  public void loadSnapshot() {
    EasyPlatform.getInstance().loadSnapshot();
  }

  public void saveSnapshot(String data) {
    EasyPlatform.getInstance().saveSnapshot(data);
  }


  public void loginGooglePlayGame() {
    EasyPlatform.getInstance().loginGooglePlayGame();
  }


  public void loadCurrentPlayerLeaderboardScore(String ldId, int tSpan, int collection) {
    EasyPlatform.getInstance().loadCurrentPlayerLeaderboardScore(ldId, tSpan, collection);
  }


  public void loadTopScores(String ldId, int tSpan, int collection, int maxResults, boolean forceReload) {
    EasyPlatform.getInstance().loadTopScores(ldId, tSpan, collection, maxResults, forceReload);
  }

  public void submitScore(String ldId, String score) {
    EasyPlatform.getInstance().submitScore(ldId, score);
  }

  public void showLeaderboard(String ldId) {
    EasyPlatform.getInstance().showLeaderboard(ldId);
  }

  public void showAchievements() {
    EasyPlatform.getInstance().showAchievements();
  }

  public void unlockAchievement(String acmId) {
    EasyPlatform.getInstance().unlockAchievement(acmId);
  }

  public void incrementAchievement(String acmId, int threshold) {
    EasyPlatform.getInstance().incrementAchievement(acmId, threshold);
  }


  public void loadActiveEvents(String eid) {
    EasyPlatform.getInstance().loadActiveEvents(eid);
  }

  public void incrementActiveEvent(String eid, int increment) {
    EasyPlatform.getInstance().incrementActiveEvent(eid, increment);
  }

  public String getUpdateInfo() {
    return EasyPlatform.getInstance().getUpdateInfo();
  }

  public void startUpdate() {
    EasyPlatform.getInstance().startUpdate();
  }

  public void shareMessage(String params) {
    EasyPlatform.getInstance().shareMessage(params);
  }

  /**
   * Builds an order from the JSON pay parameters; the cp order id is "ORD" plus a dashless UUID.
   */
  public EasyOrder parsePayParams(String jsonStr) {
    EasyOrder order = new EasyOrder();
    try {
      // productId and price are required: if either is missing or unparseable, the exception skips
      // every setter after it, including the cp order id, and the partly filled order is still
      // returned. Name and description default to empty, and optString gives an empty currency
      // when the key is absent.
      JSONObject json = new JSONObject(jsonStr);
      order.setProductID(json.getString("productId"));
      order.setProductName(json.optString("productName", ""));
      order.setProductDesc(json.optString("productDesc", ""));

      order.setCurrency(json.optString("currency"));
      order.setPrice(json.getInt("price"));

      order.setCpOrderID("ORD" + UUID.randomUUID().toString().replaceAll("-", ""));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return order;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Each lifecycle callback reaches the SDK after the activity's own handling.
    EasyPlatform.getInstance().onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    EasyPlatform.getInstance().onRestart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EasyPlatform.getInstance().onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    EasyPlatform.getInstance().onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    EasyPlatform.getInstance().onStop();
  }

  @Override
  protected void onDestroy() {
    // The SDK is torn down before super.onDestroy, the reverse of the other lifecycle methods,
    // which call super first.
    EasyPlatform.getInstance().onDestroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    EasyPlatform.getInstance().onBackPressed();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    EasyPlatform.getInstance().onNewIntent(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results and, below, permission results are forwarded unchanged to the SDK after the
    // base class has handled them.
    EasyPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
