/*
 * Managers tag their no-ad notice with these values, and AdLoader relays events under getAdType(),
 * for example Inters as "inters".
 */
package com.ey.sdk.base.plugins.ad.cons;

/**
 * What the game asks to show.
 */
public enum AdType {
    Splash, Banner, Inters, Reward, Native, Template;

    //事件中使用的小写类型名
    public String getAdType() {
        return name().toLowerCase();
    }
}
