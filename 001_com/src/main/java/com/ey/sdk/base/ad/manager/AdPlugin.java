/*
 * Contract for an ad network adapter: it is initialised with the settings JSON, reports the end of
 * init to InitListener with a boolean flag, and hands out ad units by kind, optionally tied to a
 * placement id.
 */
package com.ey.sdk.base.ad.manager;

import android.content.Context;

import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;

import org.json.JSONObject;

/**
 * An ad network adapter, created from the ad_plugin class name of sdk_config.json.
 */
public interface AdPlugin {
    interface InitListener {
        void onInit(boolean flag);
    }

    void setInitListener(InitListener listener);

    void init(Context context, JSONObject params);

    IBBaseAd getBaseAd(AdInstType type);

    IBBaseAd getBaseAd(AdInstType type, String placementId);
}
