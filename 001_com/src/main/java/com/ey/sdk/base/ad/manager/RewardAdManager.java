/*
 * Singleton for reward videos. Shows are spaced by the ad_reward_interval setting, in seconds,
 * using the load and show logic of AdTypeManager.
 */
package com.ey.sdk.base.ad.manager;

import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

/**
 * The reward video slots.
 */
public class RewardAdManager extends AdTypeManager {
    public static volatile RewardAdManager instance;

    public static RewardAdManager getInstance() {
        if (null == instance) {
            synchronized (RewardAdManager.class) {
                if (null == instance) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    private RewardAdManager() {
        super(AdType.Reward, "ad_reward_interval", AdInstType.Reward);
    }
}
