/*
 * Banner singleton that pools Banner and NativeBanner loaders with no show interval. Unlike the
 * base show, it always picks a loader even when none is ready, and remembers it so that hide can
 * reach it later.
 */
package com.ey.sdk.base.ad.manager;

import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import java.util.List;

/**
 * The banner slots: banners first, then native banners.
 */
public class BannerManager extends AdTypeManager {
    public static volatile BannerManager instance;
    /**
     * Set by show and cleared by hide and onDestroy.
     */
    private BannerLoader shown;

    public static BannerManager getInstance() {
        if (null == instance) {
            synchronized (BannerManager.class) {
                if (null == instance) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    private BannerManager() {
        super(AdType.Banner, null, AdInstType.Banner, AdInstType.NativeBanner);
    }

    //展示第一个就绪的横幅，都未就绪时由第一个加载后展示
    @Override
    public void show(String location) {
        List<AdLoader> ads = getAds();
        if (ads.isEmpty()) {
            // With no loaders at all, the base path sends the no-ad notice and starts loading.
            super.show(location);
            return;
        }
        AdLoader ready = firstReady(ads);
        // When none is ready, the first loader gets the pending request and shows once it loads.
        // The cast requires every loader of these kinds to be a BannerLoader.
        shown = (BannerLoader) (null == ready ? ads.get(0) : ready);
        shown.show();
    }

    public void hide() {
        // Only the banner chosen by the latest show is hidden.
        if (null != shown) {
            shown.hide();
            shown = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shown = null;
    }
}
