/*
 * Interstitial video loader that adds nothing to AdLoader. Its load, show and event relay,
 * including the retry on failure and the reload on close, are inherited unchanged.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;

import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import org.json.JSONObject;

/**
 * An interstitial video slot.
 */
public class IntersVideoLoader extends AdLoader {
    public IntersVideoLoader(Activity activity, String platform, AdType adType, AdInstType instType, String posId,
                             JSONObject params, IAdListener listener) {
        super(activity, platform, adType, instType, posId, params, listener);
    }
}
