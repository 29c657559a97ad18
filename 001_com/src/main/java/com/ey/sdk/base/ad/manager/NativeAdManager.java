/*
 * Native interstitial singleton that also measures time spent in the background. The onPause call
 * stamps the clock, onResume turns the stamp into elapsedTime, and isInOutReady compares that with
 * ad_inout_interval. NativeIntersLoader sets and clears the showing flag. No show interval
 * applies.
 */
package com.ey.sdk.base.ad.manager;

import android.os.SystemClock;

import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

/**
 * The native interstitial slots, and how long the game stayed in the background.
 */
public class NativeAdManager extends AdTypeManager {
    public static volatile NativeAdManager instance;
    boolean showing = false;
    /**
     * Zero means no pause is pending.
     */
    private long pauseTime = 0;
    private long elapsedTime = 0;

    public static NativeAdManager getInstance() {
        if (null == instance) {
            synchronized (NativeAdManager.class) {
                if (null == instance) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    private NativeAdManager() {
        super(AdType.Native, null, AdInstType.NativeInters);
    }

    //原生广告从展示到关闭之间
    public boolean isShowing() {
        return showing;
    }

    public void onPause() {
        pauseTime = SystemClock.elapsedRealtime();
    }

    //记下在后台停留的毫秒数
    public void onResume() {
        // A resume without a prior pause gives 0. For example, a pause at 100000 ms and a resume
        // at 145000 ms give 45000.
        elapsedTime = pauseTime > 0 ? SystemClock.elapsedRealtime() - pauseTime : 0;
        pauseTime = 0;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    //后台停留超过ad_inout_interval秒
    public boolean isInOutReady() {
        // With ad_inout_interval 30, at least 30000 ms in the background is needed. The
        // elapsedTime > 0 check rules out a resume that had no pause.
        return null != AdManager.getInstance().adParams && elapsedTime > 0
                && elapsedTime >= AdManager.getInstance().adParams.optLong("ad_inout_interval") * 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }
}
