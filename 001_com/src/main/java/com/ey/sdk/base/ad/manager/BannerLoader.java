/*
 * Banner loader that remembers a pending show request. The show call loads when the banner is not
 * ready, and the next onAdReady displays it. The request stays set until hide, so every later
 * onAdReady shows again, including one from a preloading reload after a close.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;

import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import org.json.JSONObject;

/**
 * A banner slot: a show asked before the banner is loaded happens once it is.
 */
public class BannerLoader extends AdLoader {
    boolean showAsked = false;

    public BannerLoader(Activity activity, String platform, AdType adType, AdInstType instType, String posId,
                        JSONObject params, IAdListener listener) {
        super(activity, platform, adType, instType, posId, params, listener);
    }

    @Override
    public void show() {
        showAsked = true;
        if (isReady()) {
            super.show();
        } else {
            load();
        }
    }

    @Override
    public void onAdReady(String type) {
        super.onAdReady(type);
        if (showAsked) {
            // Calls the parent show directly, so showAsked is untouched and no extra load starts.
            super.show();
        }
    }

    public void hide() {
        showAsked = false;
        if (null != baseAd) {
            // Only the network view is hidden; the ready and loading flags keep their values.
            baseAd.hide();
        }
    }
}
