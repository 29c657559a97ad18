/*
 * Immutable pair of an ad plugin instance, held as a plain Object, and the settings JSON it starts
 * with. EasyPlatform.initSDK passes it to AdManager.
 */
package com.ey.sdk.base.ad.manager;

import org.json.JSONObject;

/**
 * A plugin object and the params it is started with.
 */
public class PluginWrapper {
    private final Object plugin;
    private final JSONObject params;

    public PluginWrapper(Object plugin, JSONObject params) {
        this.plugin = plugin;
        this.params = params;
    }

    public Object getPlugin() {
        return plugin;
    }

    public JSONObject getParams() {
        return params;
    }
}
