/*
 * Singleton entry point for the game's ad calls. Every method forwards unchanged to AdManager, so
 * the listener, show, hide and readiness rules all live there.
 */
package com.ey.sdk.base.pub;

import com.ey.sdk.base.ad.manager.AdManager;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.cons.AdType;

/**
 * The ad calls of the game, handed to AdManager.
 */
public class EasyAdPlaform {
    /**
     * Volatile, so the double-checked lock in getInstance never exposes a half-built instance.
     */
    public static volatile EasyAdPlaform instance;

    public static EasyAdPlaform getInstance() {
        if (null == instance) {
            synchronized (EasyAdPlaform.class) {
                if (null == instance) {
                    instance = new EasyAdPlaform();
                }
            }
        }
        return instance;
    }

    public void setListener(IAdListener listener) {
        AdManager.getInstance().setAdListener(listener);
    }

    public void show(AdType type, String location) {
        AdManager.getInstance().show(type, location);
    }

    public void hide(AdType type) {
        AdManager.getInstance().hide(type);
    }

    public boolean isReady(AdType type) {
        return AdManager.getInstance().isReady(type);
    }

    public boolean isCanShow(AdType type) {
        return AdManager.getInstance().isCanShow(type);
    }
}
