/*
 * Drives one network ad unit through load, ready and show, and relays every network event to the
 * app listener. Events are tagged with the slot's lowercase ad type rather than the type the
 * network passed. The unit is fetched from AdManager on the first load and kept until onDestroy.
 * The loading and ready flags block double loads and double shows, and show consumes ready. With
 * preloading on, a failure retries after a delay and a close starts the next load at once.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;

import org.json.JSONObject;

/**
 * One ad slot. It takes its network ad unit from AdManager, tracks loading and ready, and hands
 * every network event on to the listener with its own AdType.getAdType().
 */
public class AdLoader implements IAdListener {
    //加载失败后重新加载的延迟
    private static final long RETRY_DELAY = 10000;
    protected final Activity activity;
    protected final String platform;
    protected final AdType adType;
    protected final AdInstType instType;
    protected final String posId;
    protected final IAdListener listener;
    protected IBBaseAd baseAd;
    /**
     * Used only in the load log line.
     */
    protected int index = 0;
    /**
     * Loading runs from the hand-off to baseAd.load until onAdReady or onAdFailed. Ready runs from
     * onAdReady until show, a failure or onDestroy. The guard in load keeps the two from ever
     * being true together.
     */
    protected boolean loading = false;
    protected boolean ready = false;

    public AdLoader(Activity activity, String platform, AdType adType, AdInstType instType, String posId,
                    JSONObject params, IAdListener listener) {
        this.activity = activity;
        this.platform = platform;
        this.adType = adType;
        this.instType = instType;
        this.posId = posId;
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void load() {
        // A loader already loading or ready is left alone.
        if (loading || ready) {
            return;
        }
        // The unit is reused across load cycles and fetched again only after onDestroy has dropped
        // it.
        if (null == baseAd) {
            baseAd = AdManager.getInstance().getBaseAd(instType, posId);
        }
        // When the plugin has no unit, loading stays false, so a later load call can try again.
        if (null == baseAd) {
            Log.w(instType + " load ============================= no ad from plugin, id:" + posId);
            return;
        }
        Log.d(instType + " load ============================= " + platform + " index:" + index + " id:" + posId);
        // Set before the hand-off, so an event the network sends during the load call itself still
        // clears the flag.
        loading = true;
        baseAd.load(activity, posId, this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        // Cleared before showing, so a second show call cannot reach the same ad; the next show
        // needs a fresh onAdReady. Here baseAd is never null, because ready is only set after load
        // has stored a unit, and onDestroy clears both.
        ready = false;
        baseAd.show(activity);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        if (null != baseAd) {
            baseAd.destroy();
            baseAd = null;
        }
        loading = false;
        ready = false;
    }

    @Override
    public void onAdShow(String type) {
        if (null != listener) {
            // The network's type argument is ignored; for example, a slot with AdType.Reward
            // always reports "reward".
            listener.onAdShow(adType.getAdType());
        }
    }

    @Override
    public void onAdFailed(String type, String info) {
        Log.d(instType + " failed ============================= id:" + posId + " " + info);
        loading = false;
        ready = false;
        if (null != listener) {
            listener.onAdFailed(adType.getAdType(), info);
        }
        //开启预加载时稍后重新加载
        if (AdManager.getInstance().isPreloadingOpen()) {
            // Retries 10000 ms later on the main thread. The guard in load skips the retry if
            // another load started or the ad became ready in the meantime.
            new Handler(Looper.getMainLooper()).postDelayed(this::load, RETRY_DELAY);
        }
    }

    @Override
    public void onAdReady(String type) {
        loading = false;
        ready = true;
        if (null != listener) {
            listener.onAdReady(adType.getAdType());
        }
    }

    @Override
    public void onAdClick(String type) {
        if (null != listener) {
            listener.onAdClick(adType.getAdType());
        }
    }

    @Override
    public void onAdClose(String type) {
        if (null != listener) {
            listener.onAdClose(adType.getAdType());
        }
        //开启预加载时关闭后立即加载下一个
        if (AdManager.getInstance().isPreloadingOpen()) {
            // Show has already cleared ready, so this load proceeds unless one is already running.
            load();
        }
    }

    @Override
    public void onAdReward(String type) {
        if (null != listener) {
            listener.onAdReward(adType.getAdType());
        }
    }
}
