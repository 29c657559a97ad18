/*
 * Drives the ad managers through AdBridge and checks the OnAdResult messages that each show
 * produces. It also covers position ids chosen by install state, in-out ads on returning to the
 * app, and closing other activities. ids lists each type's loaded AdLoader entries by posId, and
 * the tests read and set manager fields such as adParams, rewardTurn, showing and showAsked
 * directly.
 */
package com.ey.sdk.base.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.dalrevex.sdk.unity.helper.AdBridge;
import com.dalrevex.sdk.unity.helper.Game;
import com.dalrevex.sdk.unity.helper.UnityActivity;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.LocalBilling;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Taken once for the whole class; AdBridge is not among the singletons that Game.start clears.
     */
    private static final AdBridge ads = AdBridge.getInstance();

    private static String event(String eventType, String adType) {
        // Builds the exact expected message text with eventType before adType, because messages
        // are compared as strings, not as parsed JSON.
        return "{\"eventType\":\"" + eventType + "\",\"adType\":\"" + adType + "\"}";
    }

    private static List<String> ids(AdInstType type) {
        List<String> ids = new ArrayList<>();
        for (Object ad : AdManager.getInstance().getAds(type)) {
            ids.add(((AdLoader) ad).posId);
        }
        return ids;
    }

    @Test
    public void startBuildsEveryIdFormAndLoadsInterstitials() {
        Game.start();
        assertEquals(List.of("fail_inters_0", "inters_1", "inters_2"), ids(AdInstType.IntersVideo));
        assertEquals(List.of("banner_t0", "banner_m0", "banner_t1"), ids(AdInstType.Banner));
        assertEquals(List.of("reward_t0", "reward_m0"), ids(AdInstType.Reward));
        assertEquals(List.of("native_banner_0"), ids(AdInstType.NativeBanner));
        // Interstitials load at start, so their flag is already true, while the native and
        // template flags stay false.
        assertTrue(ads.isIntersFlag());
        assertFalse(ads.isNativeFlag());
        assertFalse(ads.isTemplateFlag());
    }

    @Test
    public void rewardAdRewardsOnceThenIsLimited() {
        Game.start();
        // Reward ads are not loaded at start; startLoad followed by an idle makes the reward flag
        // true.
        RewardAdManager.getInstance().startLoad();
        Game.idle();
        assertTrue(ads.isRewardFlag());
        ads.showRewardAd("r1");
        Game.idle();
        assertEquals(List.of(event("onAdShow", "reward"), event("onAdReward", "reward"), event("onAdClose", "reward")),
                Game.sent("OnAdResult"));
        // A second show of the same placement sends only onAdClose, with no show or reward.
        ads.showRewardAd("r1");
        Game.idle();
        assertEquals(event("onAdClose", "reward"), Game.sent("OnAdResult").get(3));
    }

    @Test
    public void interstitialIsLimitedUntilItsIntervalPasses() {
        Game.start();
        ads.showInterstitialAd("i1");
        Game.idle();
        assertEquals(List.of(event("onAdShow", "inters"), event("onAdClose", "inters")), Game.sent("OnAdResult"));
        // A second show inside the interval adds a single message, making three in total. After 31
        // seconds isCanShow is true again.
        ads.showInterstitialAd("i1");
        Game.idle();
        assertEquals(3, Game.sent("OnAdResult").size());
        assertFalse(ads.isCanShow());
        Game.wait(31);
        assertTrue(ads.isCanShow());
    }

    @Test
    public void typeWhoseIdsAllFailClosesThroughNoAd() throws Exception {
        UnityActivity activity = Game.start().get();
        // Both native ids start with fail and neither loads, so showing a native ad sends only
        // onAdClose.
        AdManager.getInstance().adParams.put("NEW_NATIVE_INTERS_POS_ID", "fail_n0;fail_n1");
        AdManager.getInstance().loadAds(activity);
        NativeAdManager.getInstance().startLoad();
        Game.idle();
        ads.showNativeAd("n1");
        Game.idle();
        assertEquals(List.of(event("onAdClose", "native")), Game.sent("OnAdResult"));
    }

    @Test
    public void bannerAndNativeShowOnceLoaded() {
        Game.start();
        ads.showBannerAd();
        Game.idle();
        assertEquals(List.of(event("onAdShow", "banner")), Game.sent("OnAdResult"));
        ads.hideBannerAd();
        // hideBannerAd clears the first banner's showAsked request.
        assertFalse(((BannerLoader) AdManager.getInstance().getAds(AdInstType.Banner).get(0)).showAsked);
        ads.showNativeAd("n1");
        Game.idle();
        assertTrue(ads.isNativeFlag());
        ads.showNativeAd("n1");
        ads.hideNativeAd();
        Game.idle();
        // The two native shows and the hide produce one native close, followed by an interstitial
        // show and close.
        assertEquals(List.of(event("onAdShow", "banner"), event("onAdClose", "native"), event("onAdShow", "inters"),
                event("onAdClose", "inters")), Game.sent("OnAdResult"));
    }

    @Test
    public void inOutNeedsALongEnoughStayAndNothingAgainstIt() throws Exception {
        ActivityController<UnityActivity> game = Game.start();
        // Going to the background for 21 seconds and returning produces one OnInOutResult.
        game.pause().stop();
        Game.wait(21);
        game.restart().resume();
        assertEquals(1, Game.sent("OnInOutResult").size());

        game.pause().stop();
        // A 5-second stay is too short. Afterwards, skipInOut and a native ad shown just before
        // leaving each block the next in-out result, so the count stays at 1.
        Game.wait(5);
        game.restart().resume();
        AdManager.getInstance().setSkipInOut(true);
        game.pause().stop();
        Game.wait(21);
        game.restart().resume();
        ((AdLoader) AdManager.getInstance().getAds(AdInstType.NativeInters).get(0)).onAdShow("native_1");
        game.pause().stop();
        Game.wait(21);
        game.restart().resume();
        assertEquals(1, Game.sent("OnInOutResult").size());

        // Clearing showing removes the native block, yet an owned subscription still prevents an
        // in-out result.
        NativeAdManager.getInstance().showing = false;
        LocalBilling.subscriptions.add(new JSONObject().put("productId", "vip"));
        game.get().reqSubStatus();
        game.pause().stop();
        Game.wait(21);
        game.restart().resume();
        assertEquals(1, Game.sent("OnInOutResult").size());
    }

    @Test
    public void closeGameActivityFinishesOnlyAnOtherTopActivity() {
        ActivityController<UnityActivity> game = Game.start();
        // With only the game activity open, nothing finishes. Once another activity is on top it
        // is finished, and after the game is resumed the game itself is left running.
        AdManager.getInstance().closeGameActivity();
        assertFalse(game.get().isFinishing());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().closeGameActivity();
        assertTrue(other.isFinishing());
        game.pause().resume();
        AdManager.getInstance().closeGameActivity();
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void posIdFollowsInstallAndAutoMode() throws Exception {
        UnityActivity activity = Game.start().get();
        AdManager manager = AdManager.getInstance();
        // A fresh install uses native_1. Moving lastUpdateTime 1000 ms past firstInstallTime makes
        // isNewUserId false, so the old ids are used; setting ad_auto_mode to true switches to the
        // auto ids.
        assertEquals("native_1", manager.getPosId(AdInstType.NativeInters));
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.lastUpdateTime = info.firstInstallTime + 1000;
        assertEquals("native_old", manager.getPosId(AdInstType.NativeInters));
        assertEquals("reward_old", manager.getPosId(AdInstType.Reward));
        manager.adParams.put("ad_auto_mode", true);
        assertEquals("native_auto", manager.getPosId(AdInstType.NativeInters));
        assertEquals("inters_auto", manager.getPosId(AdInstType.IntersVideo));
    }

    @Test
    public void rewardOnCloseOnlyWithoutRealReward() {
        Game.start();
        RewardLoader loader = (RewardLoader) AdManager.getInstance().getAds(AdInstType.Reward).get(0);
        // Without rewardTurn, closing after a show sends onAdReward before onAdClose. With
        // rewardTurn set, the close sends only onAdClose.
        loader.onAdShow("reward_t0");
        loader.onAdClose("reward_t0");
        AdManager.getInstance().rewardTurn = true;
        loader.show();
        loader.onAdClose("reward_t0");
        assertEquals(List.of(event("onAdShow", "reward"), event("onAdReward", "reward"), event("onAdClose", "reward"),
                event("onAdClose", "reward")), Game.sent("OnAdResult"));
    }
}
