/*
 * Reward video loader that relays at most one reward event per show. The show call resets the
 * flag, and onAdReward passes on only the first call that follows.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;

import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import org.json.JSONObject;

/**
 * A reward video slot: one reward a show. Without real reward (isRewardTurn false) the reward is
 * granted on close even if the network sent none.
 */
public class RewardLoader extends AdLoader {
    private boolean rewarded = false;

    public RewardLoader(Activity activity, String platform, AdType adType, AdInstType instType, String posId,
                        JSONObject params, IAdListener listener) {
        super(activity, platform, adType, instType, posId, params, listener);
    }

    @Override
    public void show() {
        // Reset even if the parent show then returns early because no ad is ready.
        rewarded = false;
        super.show();
    }

    @Override
    public void onAdReward(String type) {
        // Swallows repeated reward callbacks from the network, as well as the close fallback after
        // a real reward.
        if (!rewarded) {
            rewarded = true;
            super.onAdReward(type);
        }
    }

    @Override
    public void onAdClose(String type) {
        //非真实激励：关闭即发放奖励
        if (!AdManager.getInstance().isRewardTurn()) {
            // Routed through onAdReward so a reward already sent during this show blocks a second
            // one. The reward reaches the listener before the close does.
            onAdReward(type);
        }
        super.onAdClose(type);
    }
}
