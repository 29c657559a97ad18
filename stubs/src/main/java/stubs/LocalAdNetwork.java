/*
 * Stand-in for the ad network SDK (the ad_plugin of sdk_config.json): no ad is fetched or drawn.
 * Init and loads answer on the main looper; a placement id starting with "fail" fails to load; a
 * show reports show, then reward for reward units, then close; banners show until hidden.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ey.sdk.base.ad.manager.AdPlugin;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;

import org.json.JSONObject;

public class LocalAdNetwork implements AdPlugin, IBBaseAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InitListener initListener;
    private AdInstType type;
    private String placementId;
    private IAdListener events;
    private boolean loaded = false;

    public LocalAdNetwork() {
    }

    private LocalAdNetwork(AdInstType type) {
        this.type = type;
    }

    @Override
    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    @Override
    public void init(Context context, JSONObject params) {
        main.post(() -> initListener.onInit(true));
    }

    @Override
    public IBBaseAd getBaseAd(AdInstType type) {
        return new LocalAdNetwork(type);
    }

    @Override
    public IBBaseAd getBaseAd(AdInstType type, String placementId) {
        return new LocalAdNetwork(type);
    }

    @Override
    public void load(Activity activity, String placementId, IAdListener events) {
        this.placementId = placementId;
        this.events = events;
        main.post(() -> {
            if (placementId.startsWith("fail")) {
                events.onAdFailed(placementId, "no fill");
            } else {
                loaded = true;
                events.onAdReady(placementId);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            events.onAdShow(placementId);
            if (type == AdInstType.Banner || type == AdInstType.NativeBanner) {
                return;
            }
            if (type == AdInstType.Reward) {
                events.onAdReward(placementId);
            }
            events.onAdClose(placementId);
        });
    }

    @Override
    public void hide() {
        System.out.println("ad network: " + type + " " + placementId + " hidden");
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
