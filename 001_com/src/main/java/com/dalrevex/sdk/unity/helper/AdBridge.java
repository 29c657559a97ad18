/*
 * Connects the ad SDK's singleton to the Unity game. Calls from the game show, hide or query ads
 * through EasyAdPlaform on the UI thread of the current UnityActivity. SDK ad events come back as
 * JSON sent to Unity's OnAdResult method. initAd must run before any ad is shown so the listener
 * is in place; UnityActivity.onCreate calls it after storing itself as the current activity, which
 * every UI-thread and callback path here reaches through getCurrConext. The only state is the
 * reward flag, set by the reward event and used up when the reward ad closes.
 */
package com.dalrevex.sdk.unity.helper;

import android.widget.Toast;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdType;
import com.ey.sdk.base.pub.EasyAdPlaform;

import org.json.JSONObject;

public class AdBridge {

  private static final String TAG = "AdBridge";

  private static AdBridge instance = null;

  /**
   * Set when a reward was granted; reported to Unity once the reward ad closes.
   */
  private boolean isReward = false;

  /**
   * Creates the single instance lazily; the second null check inside the lock stops two threads
   * that both saw null from each creating one.
   */
  public static AdBridge getInstance() {
    if (instance == null) {
      synchronized (AdBridge.class) {
        if (instance == null) {
          instance = new AdBridge();
        }
      }
    }
    return instance;
  }

  public void initAd() {
    // Replaces the SDK's ad listener. onAdShow, onAdClick and onAdClose go to Unity, along with
    // the deferred onAdReward, while onAdFailed and onAdReady are only logged.
    EasyAdPlaform.getInstance().setListener(new IAdListener() {
      @Override
      public void onAdShow(String adType) {
        Log.d(TAG, adType + " ============================ onAdShow");
        sendCallbackToUnity("onAdShow", adType);
      }

      @Override
      public void onAdFailed(String adType, String info) {
        Log.d(TAG, adType + " ============================ onAdFailed");
      }

      @Override
      public void onAdReady(String adType) {
        Log.d(TAG, adType + " ============================ onAdReady");
      }

      @Override
      public void onAdClick(String adType) {
        Log.d(TAG, adType + " ============================ onAdClick");
        sendCallbackToUnity("onAdClick", adType);
      }

      @Override
      public void onAdClose(String adType) {
        Log.d(TAG, adType + " ============================ onAdClose");
        // A reward is reported only when a reward-type ad closes. For a granted reward the game
        // gets onAdReward and then onAdClose, and the flag is cleared so a later close does not
        // repeat it. A close of any other ad type leaves the flag set.
        if (isReward && adType.equals(AdType.Reward.getAdType())) {
          isReward = false;
          sendCallbackToUnity("onAdReward", adType);
        }
        sendCallbackToUnity("onAdClose", adType);
      }

      @Override
      public void onAdReward(String adType) {
        Log.d(TAG, adType + " ============================ onAdReward");
        isReward = true;
      }
    });
  }

  public void showSplash(String adUnitId) {
    showAd(AdType.Splash, adUnitId);
  }

  public void showBannerAd() {
    // Banners are shown with an empty unit id.
    showAd(AdType.Banner, "");
  }

  public void showInterstitialAd(String adUnitId) {
    showAd(AdType.Inters, adUnitId);
  }

  public void showRewardAd(String adUnitId) {
    showAd(AdType.Reward, adUnitId);
  }


  public void showNativeAd(String adUnitId) {
    showAd(AdType.Native, adUnitId);
  }

  public void showTemplateAd(String adUnitId) {
    showAd(AdType.Template, adUnitId);
  }


  public void showAd(AdType adType, String adUnitId) {
    Log.d(TAG, adType + " ============================ onAdShow");
    // The show call is posted to the activity's UI thread, so the caller returns at once;
    // getCurrConext throws if no UnityActivity has been created yet.
    UnityActivity.getCurrConext().runOnUiThread(() -> EasyAdPlaform.getInstance().show(adType, adUnitId));
  }

  public void hideBannerAd() {
    Log.d(TAG, "================================= ============================ hideBannerAd");
    UnityActivity.getCurrConext().runOnUiThread(() -> EasyAdPlaform.getInstance().hide(AdType.Banner));
  }

  public void hideNativeAd() {
    UnityActivity.getCurrConext().runOnUiThread(() -> EasyAdPlaform.getInstance().hide(AdType.Native));
  }

  public void hideTemplateAd() {
    UnityActivity.getCurrConext().runOnUiThread(() -> EasyAdPlaform.getInstance().hide(AdType.Template));
  }

  public boolean isRewardFlag() {
    Log.d(TAG, "isRewardFlag ============================ ");
    return EasyAdPlaform.getInstance().isReady(AdType.Reward);
  }

  public boolean isIntersFlag() {
    Log.d(TAG, "isIntersFlag ============================ ");
    return EasyAdPlaform.getInstance().isReady(AdType.Inters);
  }

  /**
   * Unlike the is...Flag checks, which ask isReady, this asks isCanShow, and only for
   * interstitials.
   */
  public boolean isCanShow() {
    Log.d(TAG, "isCanShow ============================ ");
    return EasyAdPlaform.getInstance().isCanShow(AdType.Inters);
  }

  public boolean isNativeFlag() {
    Log.d(TAG, "isNativeFlag ============================ ");
    return EasyAdPlaform.getInstance().isReady(AdType.Native);
  }

  public boolean isTemplateFlag() {
    Log.d(TAG, "isTemplateFlag ============================ ");
    return EasyAdPlaform.getInstance().isReady(AdType.Template);
  }

  /**
   * Sends {"eventType": result, "adType": type} to Unity's OnAdResult; for example, a banner click
   * gives eventType onAdClick with the SDK's banner type string. A JSON or send failure is printed
   * and the event is dropped.
   */
  private void sendCallbackToUnity(String result, String type) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("eventType", result);
      jsonObject.put("adType", type);
      UnityActivity.getCurrConext().sendCallback("OnAdResult", jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showMsg(String content) {
    UnityActivity.getCurrConext().runOnUiThread(() -> Toast.makeText(UnityActivity.getCurrConext(), content, Toast.LENGTH_LONG).show());
  }
}
