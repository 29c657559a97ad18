/*
 * Singleton for interstitial video ads. Shows are spaced by the ad_inters_interval setting, in
 * seconds, using the shared AdTypeManager logic.
 */
package com.ey.sdk.base.ad.manager;

import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

/**
 * The interstitial video slots.
 */
public class InterstitialManager extends AdTypeManager {
    /**
     * Volatile, so the double-checked lock in getInstance never exposes a half-built instance.
     */
    public static volatile InterstitialManager instance;

    public static InterstitialManager getInstance() {
        if (null == instance) {
            synchronized (InterstitialManager.class) {
                if (null == instance) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    private InterstitialManager() {
        super(AdType.Inters, "ad_inters_interval", AdInstType.IntersVideo);
    }
}
