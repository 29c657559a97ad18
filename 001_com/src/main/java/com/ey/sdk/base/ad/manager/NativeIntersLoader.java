/*
 * Native interstitial loader that keeps NativeAdManager's showing flag in step with its ad. The
 * flag is set before the show event is relayed and cleared before the close event is relayed.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;

import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import org.json.JSONObject;

/**
 * A native interstitial slot; NativeAdManager counts it as showing from its show to its close.
 */
public class NativeIntersLoader extends AdLoader {
    public NativeIntersLoader(Activity activity, String platform, AdType adType, AdInstType instType, String posId,
                              JSONObject params, IAdListener listener) {
        super(activity, platform, adType, instType, posId, params, listener);
    }

    @Override
    public void onAdShow(String type) {
        // Set first, so the listener already sees isShowing as true when the show event reaches
        // it.
        NativeAdManager.getInstance().showing = true;
        super.onAdShow(type);
    }

    @Override
    public void onAdClose(String type) {
        // Cleared first, so both the listener and any preloading reload see the ad as no longer
        // showing.
        NativeAdManager.getInstance().showing = false;
        super.onAdClose(type);
    }
}
