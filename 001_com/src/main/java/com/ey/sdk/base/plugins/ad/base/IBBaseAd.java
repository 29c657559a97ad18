/*
 * AdLoader calls load once per cycle, show only after onAdReady, hide only for banners, and
 * destroy before dropping the unit.
 */
package com.ey.sdk.base.plugins.ad.base;

import android.app.Activity;

import com.ey.sdk.base.listener.IAdListener;

/**
 * One network ad unit. The network reports through the IAdListener given to load.
 */
public interface IBBaseAd {
    void load(Activity activity, String placementId, IAdListener events);

    void show(Activity activity);

    void hide();

    void destroy();
}
