/*
 * Implemented both by AdLoader, which hears the network, and by the app listener, which hears the
 * relayed events. The reward event is separate from close.
 */
package com.ey.sdk.base.listener;

/**
 * Ad events; adType is AdType.getAdType() of the ad that sent them.
 */
public interface IAdListener {
    void onAdShow(String adType);

    void onAdFailed(String adType, String info);

    void onAdReady(String adType);

    void onAdClick(String adType);

    void onAdClose(String adType);

    void onAdReward(String adType);
}
