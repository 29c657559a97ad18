/*
 * Base class for the per-type manager singletons. It gathers the loaders for its ad unit kinds
 * from AdManager, loads those that are not ready, shows the first ready one, and spaces shows by a
 * minimum interval. Loaders are fetched fresh on every call, so the manager keeps no list of its
 * own. Its only state is the time of the last show, which isShowLimited compares with the interval
 * read from AdManager's adParams.
 */
package com.ey.sdk.base.ad.manager;

import android.os.SystemClock;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the per-type managers share: their loaders from AdManager.getAds, in index order, and the
 * time of the last show, limited by the interval key of the settings (none for no limit).
 */
abstract class AdTypeManager {
    private final AdType adType;
    private final String intervalKey;
    private final AdInstType[] instTypes;
    /**
     * Holds the elapsedRealtime in milliseconds of the last show. Zero means no show since
     * creation or onDestroy, which switches the limit off.
     */
    private long lastShowTime = 0;

    AdTypeManager(AdType adType, String intervalKey, AdInstType... instTypes) {
        this.adType = adType;
        this.intervalKey = intervalKey;
        this.instTypes = instTypes;
    }

    /**
     * Concatenates the loaders kind by kind in constructor order; for example, all Banner loaders
     * come before NativeBanner ones. The method returns a new list on each call, so callers may
     * reorder it.
     */
    List<AdLoader> getAds() {
        List<AdLoader> ads = new ArrayList<>();
        for (AdInstType type : instTypes) {
            ads.addAll(AdManager.getInstance().getAds(type));
        }
        return ads;
    }

    //加载未就绪的广告，按配置逆序
    public void startLoad() {
        List<AdLoader> ads = getAds();
        if (AdManager.getInstance().isLoadReverse()) {
            // Reversing changes only the order in which loads start; firstReady still scans in
            // getAds order.
            Collections.reverse(ads);
        }
        for (AdLoader ad : ads) {
            if (!ad.isReady()) {
                ad.load();
            }
        }
    }

    //按索引顺序第一个就绪的广告，没有则为null
    AdLoader firstReady(List<AdLoader> ads) {
        for (AdLoader ad : ads) {
            if (ad.isReady()) {
                return ad;
            }
        }
        return null;
    }

    public boolean isReady() {
        return null != firstReady(getAds());
    }

    //展示第一个就绪的广告，没有则通知无广告并重新加载
    public void show(String location) {
        AdLoader ad = firstReady(getAds());
        if (null == ad) {
            // The no-ad notice goes out before the reload starts.
            AdManager.getInstance().notifyNoAd(adType);
            startLoad();
            return;
        }
        Log.d(adType + " show ============================= location:" + location);
        // Stamped when the show is asked for, not when the network confirms it.
        lastShowTime = SystemClock.elapsedRealtime();
        ad.show();
    }

    //距上次展示不足间隔秒数
    public boolean isShowLimited() {
        if (null == intervalKey || 0 == lastShowTime || null == AdManager.getInstance().adParams) {
            return false;
        }
        // The setting is in seconds. For example, ad_inters_interval 30 gives 30000 ms, so a show
        // 12000 ms ago still counts as limited. A missing key gives 0, which never limits.
        long interval = AdManager.getInstance().adParams.optLong(intervalKey) * 1000;
        return SystemClock.elapsedRealtime() - lastShowTime < interval;
    }

    public boolean isCanShow() {
        return isReady() && !isShowLimited();
    }

    public void onDestroy() {
        // Resets only the interval clock; the loaders are left untouched.
        lastShowTime = 0;
    }
}
