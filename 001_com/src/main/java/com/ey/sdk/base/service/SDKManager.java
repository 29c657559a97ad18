/*
 * Holds process-wide SDK state in one lazily created instance: init stores the application context
 * and the game's listener, and the other accessors keep the last login time and the no-ad flag.
 * isNewUserId reads this package's install and update times through that stored context, so init
 * must run before it.
 */
package com.ey.sdk.base.service;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IEasyListener;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;

/**
 * SDK state: the game's listener, the last login, the no-ad flag of a subscription, and whether
 * this install is new at this version.
 */
public class SDKManager {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object;
     * because it is public, callers can also set it to null, and the next getInstance then builds
     * a fresh manager with no context or listener.
     */
    public static volatile SDKManager instance;
    private Context context;
    private IEasyListener listener;
    private long lastLoginTime = 0;
    private boolean noAd = false;

    public static SDKManager getInstance() {
        if (null == instance) {
            synchronized (SDKManager.class) {
                if (null == instance) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, IEasyListener listener) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held for the life of the singleton.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public IEasyListener getListener() {
        return listener;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    //订阅有效时免广告
    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * True when the app was installed at this version; an updated install keeps the old ad ids.
     */
    public boolean isNewUserId(AdInstType type) {
        try {
            // Flag 0 asks for no extra package details, since only the two timestamps are read. An
            // app updated after install has lastUpdateTime greater than firstInstallTime, for
            // example 1000 ms later, so the method returns false.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            Log.w("new user check ============================= " + type + " " + e.getMessage());
            return true;
        }
    }
}
