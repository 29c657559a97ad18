/*
 * In onQueryResult the type is "sub" or "product". The onSnapshotResult code is "0" on success and
 * "1" otherwise. The onPadResult call gets the status first and the pack name second.
 */
package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;

/**
 * Results of the platform calls, handed to EasyPlatform.initSDK.
 */
public interface IEasyListener {
    void onPaySuccess(EasyOrder order);

    void onPayFailed(EasyOrder order);

    void onLoginResult(UserInfo userInfo);

    void onQueryResult(String type, boolean success);

    void onPadResult(String type, String data);

    void onSnapshotResult(String type, String code, String data);

    void onInOutResult(String eventType);
}
