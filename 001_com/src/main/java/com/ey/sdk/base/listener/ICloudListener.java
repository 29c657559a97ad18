/*
 * Called by EasyPlatform.reqCloudConfig with the merged config object.
 */
package com.ey.sdk.base.listener;

import org.json.JSONObject;

/**
 * Receives the remote config once it is fetched.
 */
public interface ICloudListener {
    void onResult(JSONObject jsonObject);
}
