/*
 * Banner and NativeBanner feed BannerManager; IntersVideo, NativeInters and Reward each feed one
 * other manager.
 */
package com.ey.sdk.base.plugins.ad.cons;

/**
 * The kind of network ad unit a loader drives.
 */
public enum AdInstType {
    Banner, NativeBanner, IntersVideo, NativeInters, Reward
}
