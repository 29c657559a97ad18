/*
 * Singleton holding the settings JSON. Auto mode stays false until setConfig receives a config
 * whose ad_auto_mode is true.
 */
package com.ey.sdk.base.ad.manager;

import org.json.JSONObject;

/**
 * Holds the SDK settings that AdManager hands over at init.
 */
public class SdkConfigManager {
    public static volatile SdkConfigManager instance;
    private JSONObject config;

    public static SdkConfigManager getInstance() {
        if (null == instance) {
            synchronized (SdkConfigManager.class) {
                if (null == instance) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    public void setConfig(JSONObject config) {
        // Replaces the whole object; passing null turns auto mode off.
        this.config = config;
    }

    //是否自动切换广告位
    public boolean isAutoMode() {
        return null != config && config.optBoolean("ad_auto_mode");
    }
}
