/*
 * Turns the ad settings JSON from an ad plugin into per-type lists of AdLoader objects, and routes
 * show, readiness and lifecycle calls to the type managers. The flow is: initPlugin stores the
 * plugin and params and starts plugin init, and the plugin's init callback sets initialized and
 * calls scheduleLoad, which starts interstitial (and, in one mode, reward) loading on timers.
 * Separately, init(activity) hands the params to SdkConfigManager, reads the flags with
 * readConfig, then builds loaders with loadAds. The loaders are stored in adsByType and passed to
 * the type managers. Lifecycle calls go first to every stored loader, then to the type managers.
 * The class is used through one lazily created shared instance.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.plugins.ad.cons.AdType;
import com.ey.sdk.base.service.SDKManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Null until initPlugin runs. readConfig and loadAds return early on null, and
     * isPreloadingOpen treats null as off.
     */
    public JSONObject adParams;
    /**
     * Passed into each loader's constructor inside loadAds, so setAdListener has to run before
     * init(activity) for those loaders to get it; notifyNoAd and show read the current value.
     */
    public IAdListener adListener;
    /**
     * Set only when the wrapper's plugin is an AdPlugin; getBaseAd returns null while it is unset.
     */
    public AdPlugin adPlugin;
    /**
     * Set by the plugin's init callback, not by init(activity), so it can be true before any
     * loader exists.
     */
    public boolean initialized = false;
    /**
     * These four flags keep their declared defaults unless readConfig finds the matching key in
     * adParams.
     */
    public boolean bidding = false;
    public boolean mainThread = false;
    /**
     * When false, scheduleLoad also schedules reward loading 8000 ms later.
     */
    public boolean rewardTurn = true;//是否真实激励
    public boolean loadReverse = true;//是否预加载顺序倒转
    /**
     * A one-shot flag: checkInOutCallback resets it to false the first time it sees it set.
     */
    public boolean skipInOut = false;//是否跳过切后台
    /**
     * Each value is a fresh copy of loadAds' scratch list, so clearing that list later leaves the
     * stored lists intact; a type with no configured ids gets no key.
     */
    public final Map<AdInstType, List<AdLoader>> adsByType = new HashMap<>();//按照广告类型记录所有广告对象
    /**
     * volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed object.
     */
    public static volatile AdManager instance;
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer test from creating two instances.
     */
    public static AdManager getInstance() {//广告管理器
        if (null == instance) {
            synchronized (AdManager.class) {
                if (null == instance) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
    /**
     * Takes the plugin and its params from the wrapper and starts plugin init; loading is
     * triggered from the plugin's callback, not from this method.
     */
    public void initPlugin(Context context, PluginWrapper plugin){
        // A wrapper whose plugin is not an AdPlugin is ignored with a warning, and no field
        // changes.
        if (!(plugin.getPlugin() instanceof AdPlugin)) {
            Log.w("init plugin in AdManager failed. plugin is not implement IAd");
            return;
        }
        try {
            adPlugin = (AdPlugin) plugin.getPlugin();
            // Registered before adPlugin.init so that a callback fired during init is not missed.
            // The flag is only logged: initialized becomes true and loading is scheduled whatever
            // value it carries. scheduleLoad reads rewardTurn, so it sees the configured value
            // only if readConfig has already run.
            adPlugin.setInitListener(flag->{
                Log.d("IAd ============================= init flag:" + flag);
                initialized = true;
                scheduleLoad();
            });
            // Stored before adPlugin.init, so the params are already available if the callback
            // fires synchronously.
            adParams = plugin.getParams();
            adPlugin.init(context, adParams);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ad initPlugin error:" + e.getMessage());
        }
    }

    //ad初始化广告
    public void init(Activity activity){
        // Order matters. SdkConfigManager gets the params first because getPosId, called from
        // loadAds, asks it for auto mode. readConfig then sets the flags before any loader is
        // built.
        Log.i("init ads ============================= all");
        //传入广告配置
        SdkConfigManager.getInstance().setConfig(adParams);
        readConfig();//读取配置
        loadAds(activity);//开始加载广告
    }

    /**
     * Inters, Native and Reward ask their own managers; any other type, Banner included, reports
     * false.
     */
    public boolean isReady(AdType type){
        Log.d(type + " ======================== call isReady");
        if (type.equals(AdType.Inters)){
            return InterstitialManager.getInstance().isReady();
        }
        if (type.equals(AdType.Native)){
            return NativeAdManager.getInstance().isReady();
        }
        if (type.equals(AdType.Reward)) {
            return RewardAdManager.getInstance().isReady();
        }
        return false;
    }
    //是否可以展示插屏
    public boolean isCanShow(AdType type){
        // Only Inters has a can-show check; every other type returns false.
        Log.d(type + " ======================== call isCanShow");
        if (type.equals(AdType.Inters)){
            return InterstitialManager.getInstance().isCanShow();
        }
        return false;
    }
    //读取广告配置
    public final void readConfig(){
        // Each flag is overwritten only when its key is present, so a missing key keeps the field
        // default. A present key whose value is not a boolean or "true"/"false" string reads as
        // false through optBoolean.
        if (null == adParams){
            Log.w("init ============================= no params");
            return;
        }
        if (adParams.has("ad_bidding")){//是否使用bid
            bidding = adParams.optBoolean("ad_bidding");
        }
        if (adParams.has("ad_main_thread")){//是否在主线程展示
            mainThread = adParams.optBoolean("ad_main_thread");
        }
        if (adParams.has("ad_reward_turn")){//是否真实激励
            rewardTurn = adParams.optBoolean("ad_reward_turn");
        }
        if(adParams.has("ad_load_reverse")){//广告加载顺逆序
            loadReverse = adParams.optBoolean("ad_load_reverse");
        }
        Log.d("init ad ============================= bidding:"+bidding+", thread:"+mainThread
                +", isRewardTurn:"+rewardTurn+", reverse:"+loadReverse);
    }
    public boolean isBidding() {//使用bid
        return bidding;
    }

    public boolean isInitialized() {//已经初始化
        return initialized;
    }

    public boolean isMainThread() {//在主线程展示
        return mainThread;
    }
    //预加载是否开启
    public boolean isPreloadingOpen() {
        // Read from adParams on each call rather than cached by readConfig; a missing key or null
        // params gives false.
        return null != adParams && adParams.optBoolean("ad_preloading_open");
    }
    //是否加载顺序反转
    public boolean isLoadReverse() {
        return loadReverse;
    }

    public boolean isRewardTurn() {//是否真实反馈
        return rewardTurn;
    }

    //app onDestroy
    public void onDestroy(){
        //先回调ad销毁消息
        Log.i("AdManager ================================================================ onDestroy");
        // Every loader of every type is destroyed first, then each of the four type managers.
        for (Map.Entry<AdInstType, List<AdLoader>> typeEntry : adsByType.entrySet()) {
            List<AdLoader> ads = typeEntry.getValue();
            for (int idx = 0; idx < ads.size(); idx++) {
                AdLoader ad = ads.get(idx);
                ad.onDestroy();
            }
        }
        //调用各类型管理类的destroy
        BannerManager.getInstance().onDestroy();
        InterstitialManager.getInstance().onDestroy();
        NativeAdManager.getInstance().onDestroy();
        RewardAdManager.getInstance().onDestroy();
    }

    //游戏退到后台
    public void onPause(){
        //回调onPause
        for (Map.Entry<AdInstType, List<AdLoader>> typeEntry : adsByType.entrySet()) {
            // Every stored loader is paused; of the type managers, only NativeAdManager is paused
            // afterwards.
            List<AdLoader> ads = typeEntry.getValue();
            for (int idx = 0; idx < ads.size(); idx++) {
                AdLoader ad = ads.get(idx);
                ad.onPause();
            }
        }
        //调用各类型管理类的pause
        NativeAdManager.getInstance().onPause();
    }
    //游戏重新回到前台
    public void onResume(){
        //回调Resume
        for (Map.Entry<AdInstType, List<AdLoader>> typeEntry : adsByType.entrySet()) {
            // Mirrors onPause: all stored loaders resume, then only NativeAdManager among the
            // managers.
            List<AdLoader> ads = typeEntry.getValue();
            for (int idx = 0; idx < ads.size(); idx++) {
                AdLoader ad = ads.get(idx);
                ad.onResume();
            }
        }
        //调用各类型管理类的resume
        NativeAdManager.getInstance().onResume();
    }

    /**
     * 插件初始化完成后开始加载插屏，非真实激励时延迟加载激励视频
     */
    public final void scheduleLoad(){
        //计算距上次登录的时长，超过6s则直接加载广告，否则等待3s
        long stay = System.currentTimeMillis() - SDKManager.getInstance().getLastLoginTime();
        if (stay > 6000){
            InterstitialManager.getInstance().startLoad();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InterstitialManager.getInstance().startLoad();
                }
            }, 3000);
        }
        // Reward loading is scheduled here only when rewardTurn is false; when it is true this
        // method starts no reward loading.
        if (!rewardTurn){
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    RewardAdManager.getInstance().startLoad();
                }
            }, 8000);
        }
    }
    /**
     * 获取当前显示的id
     * @param type 广告类型
     * @return 目标广告id
     */
    public final String getPosId(AdInstType type){
        // Picks the placement id string for a type from adParams by choosing between a NEW_ key
        // and its plain counterpart. The result may be a single id, a ';' list or JSON text, which
        // loadAds parses. Types without a case, such as NativeBanner, return "". adParams must be
        // non-null here, which loadAds checks before calling.
        String posId = "";
        switch (type){
            case IntersVideo://插全屏视频
                //----判断当前自动切换状态，auto，判断老版本广告位，没有就检测新版本新版本
                if (SdkConfigManager.getInstance().isAutoMode()) {
                    // In auto mode the AUTO_ key wins only if present and non-empty.
                    if (adParams.has("AUTO_INTER_VIDEO_POS_ID")
                            && !TextUtils.isEmpty(adParams.optString("AUTO_INTER_VIDEO_POS_ID"))) {
                        posId = adParams.optString("AUTO_INTER_VIDEO_POS_ID");
                        Log.i("select posId ============================= auto old type:" + type);
                    } else {
                        // Otherwise NEW_ is preferred and the plain key is the fallback. Example:
                        // AUTO empty, NEW "a;b", plain "c" gives "a;b".
                        posId = !TextUtils.isEmpty(adParams.optString("NEW_INTER_VIDEO_POS_ID"))
                                ? adParams.optString("NEW_INTER_VIDEO_POS_ID") : adParams.optString("INTER_VIDEO_POS_ID");
                        Log.i("select posId ============================= auto new type:" + type);
                    }
                    // Leaving the case here means isNewUserId is never consulted in auto mode.
                    break;
                }
                //----判断是否为老版本广告位
                if (SDKManager.getInstance().isNewUserId(type)){
                    //新版使用新版广告位
                    posId = !TextUtils.isEmpty(adParams.optString("NEW_INTER_VIDEO_POS_ID"))
                            ? adParams.optString("NEW_INTER_VIDEO_POS_ID") : adParams.optString("INTER_VIDEO_POS_ID");
                    Log.i("select posId ============================= on type:" + type);
                }else{
                    //老版先尝试原广告，否则使用新广告
                    posId = !TextUtils.isEmpty(adParams.optString("INTER_VIDEO_POS_ID"))
                            ? adParams.optString("INTER_VIDEO_POS_ID") : adParams.optString("NEW_INTER_VIDEO_POS_ID");
                }
                // Non-auto, old-user path: the plain key is tried first and NEW_ is the fallback,
                // the reverse of the new-user order.
                break;
            case NativeInters://原生插屏
                //----判断当前自动切换状态，auto，判断老版本广告位，没有就检测新版本新版本
                if (SdkConfigManager.getInstance().isAutoMode()) {
                    if (adParams.has("AUTO_NATIVE_INTERS_POS_ID")
                            && !TextUtils.isEmpty(adParams.optString("AUTO_NATIVE_INTERS_POS_ID"))) {
                        posId = adParams.optString("AUTO_NATIVE_INTERS_POS_ID");
                        Log.i("select posId ============================= auto old type:" + type);
                    } else {
                        posId = !TextUtils.isEmpty(adParams.optString("NEW_NATIVE_INTERS_POS_ID"))
                                ? adParams.optString("NEW_NATIVE_INTERS_POS_ID") : adParams.optString("NATIVE_INTERS_POS_ID");
                        Log.i("select posId ============================= auto new type:" + type);
                    }
                    // Same auto-mode rule as the video case, using the native interstitial keys.
                    break;
                }
                //----判断是否为老版本广告位
                if (SDKManager.getInstance().isNewUserId(type)){
                    //新版使用新版广告位
                    posId = !TextUtils.isEmpty(adParams.optString("NEW_NATIVE_INTERS_POS_ID"))
                            ? adParams.optString("NEW_NATIVE_INTERS_POS_ID") : adParams.optString("NATIVE_INTERS_POS_ID");
                    Log.i("select posId ============================= on type:" + type);
                }else{
                    posId = !TextUtils.isEmpty(adParams.optString("NATIVE_INTERS_POS_ID"))
                            ? adParams.optString("NATIVE_INTERS_POS_ID") : adParams.optString("NEW_NATIVE_INTERS_POS_ID");
                }
                break;
            // Reward has no auto-mode branch; the choice between NEW_REWARD_POS_ID and
            // REWARD_POS_ID depends only on isNewUserId.
            case Reward://激励视频
                //----判断是否为老版本广告位，老的配置为空，使用新的
                if (SDKManager.getInstance().isNewUserId(type)){
                    //新版使用新版广告位
                    posId = !TextUtils.isEmpty(adParams.optString("NEW_REWARD_POS_ID"))
                            ? adParams.optString("NEW_REWARD_POS_ID") : adParams.optString("REWARD_POS_ID");
                    Log.i("select posId ============================= on type:" + type);
                }else{
                    posId = !TextUtils.isEmpty(adParams.optString("REWARD_POS_ID"))
                            ? adParams.optString("REWARD_POS_ID") : adParams.optString("NEW_REWARD_POS_ID");
                }
                break;
            // Banner follows the same new/old-user rule as Reward, also without an auto-mode
            // branch.
            case Banner://横幅
                //----判断是否为老版本广告位，老的配置为空，使用新的
                if (SDKManager.getInstance().isNewUserId(type)){
                    //新版使用新版广告位
                    posId = !TextUtils.isEmpty(adParams.optString("NEW_BANNER_POS_ID"))
                            ? adParams.optString("NEW_BANNER_POS_ID") : adParams.optString("BANNER_POS_ID");
                    Log.i("select posId ============================= on type:" + type);
                }else{
                    posId = !TextUtils.isEmpty(adParams.optString("BANNER_POS_ID"))
                            ? adParams.optString("BANNER_POS_ID") : adParams.optString("NEW_BANNER_POS_ID");
                }
                break;
        }
        // Stays "" when neither key of the chosen pair has a value.
        return posId;
    }
    /**
     * 从原生广告管理器获取时长
     */
    public long getElapsedTime() {
        // Only forwards to the native manager; no value is kept here.
        return NativeAdManager.getInstance().getElapsedTime();
    }
    
    /**
     * Reports onAdClose even though nothing was shown, so the caller's ad flow still ends; without
     * a listener only the warning is logged.
     */
    public void notifyNoAd(AdType type) {
        Log.w("inters show ================================ type:" + type + " is not have any ad ready");
        if (null != adListener) {
            adListener.onAdClose(type.getAdType());
        }
    }
    //设置广告监听器
    public void setAdListener(IAdListener listener){
        adListener = listener;
    }
    //从插件获取广告对象
    public IBBaseAd getBaseAd(AdInstType type, String placementId) {
        // With no plugin the result is null. TextUtils.isEmpty also treats a null placementId as
        // empty and uses the type-only overload.
        if (null != adPlugin) {
            if (TextUtils.isEmpty(placementId)) {
                return adPlugin.getBaseAd(type);
            } else {
                return adPlugin.getBaseAd(type, placementId);
            }
        }
        return null;
    }
    /**
     * 开始加载广告，广告位id以;间隔，或为含maxIds/toponIds的json
     */
    public final void loadAds(Activity activity){
        // Builds loaders for five slots in order: banner, native banner, video interstitial,
        // native interstitial and reward. In each slot the format is decided by first match: any
        // ';' means a list, otherwise any '{' means JSON, otherwise the whole string is one id.
        if (null == adParams){
            Log.w("init ads ============================= no params");
            return;
        }
        // posIds and ads are scratch lists reused by every slot; each slot stores a copy in
        // adsByType, so the scratch lists can be cleared between slots.
        List<String> posIds = new ArrayList<>();
        List<AdLoader> ads = new ArrayList<>();
        AdInstType type;

        //横幅
        type = AdInstType.Banner;
        String bannerIds = getPosId(type);
        if (!TextUtils.isEmpty(bannerIds)){
            if (bannerIds.contains(";")){
                // Example: "a; b;" splits to ["a", " b"] because String.split drops trailing empty
                // strings; after trim the loaders get ids "a" and "b" with indices 0 and 1. An
                // inner empty part, as in "a;;b", still makes a loader with an empty id.
                posIds.addAll(Arrays.asList(bannerIds.split(";")));
                // At least one part is stored, since the string holds a ';'.
                if (!posIds.isEmpty()){
                    for (int loop = 0; loop < posIds.size(); loop++) {
                        AdLoader ad = new BannerLoader(activity, "", AdType.Banner, type,
                                posIds.get(loop).trim(), adParams, adListener);
                        ad.setIndex(loop);
                        ads.add(ad);
                    }
                    adsByType.put(type, new ArrayList<>(ads));//型号:广告对象列表
                }
            }else if(bannerIds.contains("{")){
                try{
                    // JSON form: max is the longer of the two array lengths, and each position
                    // adds the toponIds entry, then the maxIds entry, when that array is long
                    // enough. Example: toponIds [t0,t1,t2] and maxIds [m0] give t0,m0,t1,t2 with
                    // indices 0 to 3.
                    JSONObject combinedIds = new JSONObject(bannerIds);
                    JSONArray toponIds = null;
                    JSONArray maxIds = null;
                    int max = 0;
                    if (combinedIds.has("maxIds")){
                        maxIds = combinedIds.optJSONArray("maxIds");
                        // optJSONArray gives null when the value is not an array, which leaves max
                        // at 0 here.
                        max = (null == maxIds?0:maxIds.length());
                    }
                    if (combinedIds.has("toponIds")){
                        toponIds = combinedIds.optJSONArray("toponIds");
                        // The toponIds length only raises max, so the loop covers the longer
                        // array.
                        max = ((null == toponIds) ? max:Math.max(max, toponIds.length()));
                    }
                    Log.d("combine banner ============================= max:" + max);
                    int idxLoad = 0;
                    for (int loop = 0; loop < max; loop++) {
                        if (null != toponIds && loop < toponIds.length()) {
                            AdLoader ad = new BannerLoader(activity, "Topon", AdType.Banner, type,
                                    String.valueOf(toponIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                        if (null != maxIds && loop < maxIds.length()) {
                            AdLoader ad = new BannerLoader(activity, "Max", AdType.Banner, type,
                                    String.valueOf(maxIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                    }
                    // If neither array has entries, no key is added for this type.
                    if (!ads.isEmpty()){
                        adsByType.put(type, new ArrayList<>(ads));//型号:广告对象列表
                    }
                }catch (Exception e){
                    // A parse error is only printed; since put comes after the loop, nothing is
                    // stored for this slot.
                    e.printStackTrace();
                }
            }else{
                // A single id without ';' or '{' makes one loader, and setIndex is not called on
                // it.
                AdLoader ad = new BannerLoader(activity, "", AdType.Banner, type,
                        bannerIds.trim(), adParams, adListener);
                ads.add(ad);
                adsByType.put(type, new ArrayList<>(ads));//型号:广告对象列表
            }
        }
        //原生banner
        ads.clear();
        // Native banner reads its key straight from adParams instead of getPosId, so no
        // new/old-user or auto-mode choice applies; its loaders use AdType.Banner with
        // AdInstType.NativeBanner.
        bannerIds = adParams.optString("NATIVE_BANNER_POS_ID");
        if (!TextUtils.isEmpty(bannerIds)) {
            // posIds still holds the banner parts, so it has to be cleared before the new split.
            if (bannerIds.contains(";")){
                posIds.clear();
                posIds.addAll(Arrays.asList(bannerIds.split(";")));
                if (!posIds.isEmpty()){
                    for (int loop = 0; loop < posIds.size(); loop++) {
                        AdLoader ad = new BannerLoader(activity, "", AdType.Banner, AdInstType.NativeBanner,
                                posIds.get(loop).trim(), adParams, adListener);
                        ad.setIndex(loop);
                        ads.add(ad);
                    }
                    adsByType.put(AdInstType.NativeBanner, new ArrayList<>(ads));
                    //型号:广告对象列表
                }
            }else if(bannerIds.contains("{")){
                try{
                    // Same interleaving of toponIds and maxIds as in the banner slot, stored under
                    // NativeBanner.
                    JSONObject combinedIds = new JSONObject(bannerIds);
                    JSONArray toponIds = null;
                    JSONArray maxIds = null;
                    int max = 0;
                    if (combinedIds.has("maxIds")){
                        maxIds = combinedIds.optJSONArray("maxIds");
                        max = (null == maxIds?0:maxIds.length());
                    }
                    if (combinedIds.has("toponIds")){
                        toponIds = combinedIds.optJSONArray("toponIds");
                        max = ((null == toponIds) ? max:Math.max(max, toponIds.length()));
                    }
                    Log.d("combine banner native ============================= max:" + max);
                    int idxLoad = 0;
                    for (int loop = 0; loop < max; loop++) {
                        if (null != toponIds && loop < toponIds.length()) {
                            AdLoader ad = new BannerLoader(activity, "Topon", AdType.Banner, AdInstType.NativeBanner,
                                    String.valueOf(toponIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                        if (null != maxIds && loop < maxIds.length()) {
                            AdLoader ad = new BannerLoader(activity, "Max", AdType.Banner, AdInstType.NativeBanner,
                                    String.valueOf(maxIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                    }
                    if (!ads.isEmpty()){
                        adsByType.put(AdInstType.NativeBanner, new ArrayList<>(ads));//型号:广告对象列表
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                AdLoader ad = new BannerLoader(activity, "", AdType.Banner, AdInstType.NativeBanner,
                        bannerIds.trim(), adParams, adListener);
                ads.add(ad);
                adsByType.put(AdInstType.NativeBanner, new ArrayList<>(ads));//型号:广告对象列表
            }
        }

        // Without this clear, the interstitial list would also hold the native banner loaders.
        ads.clear();//清理
        //插全屏视频
        AdInstType interAdType = AdInstType.IntersVideo;
        // The video interstitial id goes through getPosId, so auto mode and the new/old-user rule
        // apply.
        String intersId = getPosId(interAdType);
        if (!TextUtils.isEmpty(intersId)) {
            if (intersId.contains(";")){
                posIds.clear();
                posIds.addAll(Arrays.asList(intersId.split(";")));
                if (!posIds.isEmpty()){
                    for (int loop = 0; loop < posIds.size(); loop++) {
                        // Video interstitial loaders report AdType.Inters.
                        AdLoader ad = new IntersVideoLoader(activity, "", AdType.Inters, AdInstType.IntersVideo,
                                posIds.get(loop).trim(), adParams, adListener);
                        ad.setIndex(loop);
                        ads.add(ad);
                    }
                    adsByType.put(AdInstType.IntersVideo, new ArrayList<>(ads));
                    //IntersVideo:广告对象列表
                }
            }else if(intersId.contains("{")){
                try{
                    // JSON form, parsed and interleaved the same way as in the banner slot.
                    JSONObject combinedIds = new JSONObject(intersId);
                    JSONArray toponIds = null;
                    JSONArray maxIds = null;
                    int max = 0;
                    if (combinedIds.has("maxIds")){
                        maxIds = combinedIds.optJSONArray("maxIds");
                        max = (null == maxIds?0:maxIds.length());
                    }
                    if (combinedIds.has("toponIds")){
                        toponIds = combinedIds.optJSONArray("toponIds");
                        max = ((null == toponIds) ? max:Math.max(max, toponIds.length()));
                    }
                    Log.d("combine inters ============================= max:" + max);
                    int idxLoad = 0;
                    for (int loop = 0; loop < max; loop++) {
                        if (null != toponIds && loop < toponIds.length()) {
                            AdLoader ad = new IntersVideoLoader(activity, "Topon", AdType.Inters, AdInstType.IntersVideo,
                                    String.valueOf(toponIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                        if (null != maxIds && loop < maxIds.length()) {
                            AdLoader ad = new IntersVideoLoader(activity, "Max", AdType.Inters, AdInstType.IntersVideo,
                                    String.valueOf(maxIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                    }
                    if (!ads.isEmpty()){
                        adsByType.put(AdInstType.IntersVideo, new ArrayList<>(ads));
                        //IntersVideo:广告对象列表
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                AdLoader ad = new IntersVideoLoader(activity, "", AdType.Inters, interAdType,
                        intersId.trim(), adParams, adListener);
                ads.add(ad);
                adsByType.put(interAdType, new ArrayList<>(ads));//IntersVideo:广告对象列表
            }
        }

        // Drops the video interstitial loaders, which are already copied into adsByType.
        ads.clear();//清理
        //原生插屏
        AdInstType nativeInterAdType = AdInstType.NativeInters;
        // Native interstitial loaders also report AdType.Inters but are stored under their own
        // AdInstType key.
        String nativeInterId = getPosId(nativeInterAdType);
        if (!TextUtils.isEmpty(nativeInterId)) {
            if (nativeInterId.contains(";")){
                posIds.clear();
                posIds.addAll(Arrays.asList(nativeInterId.split(";")));
                if (!posIds.isEmpty()){
                    for (int loop = 0; loop < posIds.size(); loop++) {
                        AdLoader ad = new NativeIntersLoader(activity, "", AdType.Inters, AdInstType.NativeInters,
                                posIds.get(loop).trim(), adParams, adListener);
                        ad.setIndex(loop);
                        ads.add(ad);
                    }
                    adsByType.put(AdInstType.NativeInters, new ArrayList<>(ads));//NativeInters:广告对象列表
                }
            }else if(nativeInterId.contains("{")){
                try{
                    // JSON form, same interleaving as above, stored under NativeInters.
                    JSONObject combinedIds = new JSONObject(nativeInterId);
                    JSONArray toponIds = null;
                    JSONArray maxIds = null;
                    int max = 0;
                    if (combinedIds.has("maxIds")){
                        maxIds = combinedIds.optJSONArray("maxIds");
                        max = (null == maxIds?0:maxIds.length());
                    }
                    if (combinedIds.has("toponIds")){
                        toponIds = combinedIds.optJSONArray("toponIds");
                        max = ((null == toponIds) ? max:Math.max(max, toponIds.length()));
                    }
                    Log.d("combine native inters ============================= max:" + max);
                    int idxLoad = 0;
                    for (int loop = 0; loop < max; loop++) {
                        if (null != toponIds && loop < toponIds.length()) {
                            AdLoader ad = new NativeIntersLoader(activity, "Topon", AdType.Inters, AdInstType.NativeInters,
                                    String.valueOf(toponIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                        if (null != maxIds && loop < maxIds.length()) {
                            AdLoader ad = new NativeIntersLoader(activity, "Max", AdType.Inters, AdInstType.NativeInters,
                                    String.valueOf(maxIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                    }
                    if (!ads.isEmpty()){
                        adsByType.put(AdInstType.NativeInters, new ArrayList<>(ads));
                        //NativeInters:广告对象列表
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                AdLoader ad = new NativeIntersLoader(activity, "", AdType.Inters, nativeInterAdType,
                        nativeInterId.trim(), adParams, adListener);
                ads.add(ad);
                adsByType.put(nativeInterAdType, new ArrayList<>(ads));
                //NativeInters:广告对象列表
            }
        }

        ads.clear();//清理
        //激励视频
        AdInstType rewardAdType = AdInstType.Reward;
        // Reward ids come through getPosId, which for Reward applies only the new/old-user rule.
        String rewardId = getPosId(rewardAdType);
        if (!TextUtils.isEmpty(rewardId)){
            if (rewardId.contains(";")){
                posIds.clear();
                posIds.addAll(Arrays.asList(rewardId.split(";")));
                if (!posIds.isEmpty()){
                    for (int loop = 0; loop < posIds.size(); loop++) {
                        AdLoader ad = new RewardLoader(activity, "", AdType.Reward, AdInstType.Reward,
                                posIds.get(loop).trim(), adParams, adListener);
                        ad.setIndex(loop);
                        ads.add(ad);
                    }
                    adsByType.put(AdInstType.Reward, new ArrayList<>(ads));
                    //Reward:广告对象列表
                }
            }else if(rewardId.contains("{")){
                try{
                    // JSON form, same interleaving as above, stored under Reward.
                    JSONObject combinedIds = new JSONObject(rewardId);
                    JSONArray toponIds = null;
                    JSONArray maxIds = null;
                    int max = 0;
                    if (combinedIds.has("maxIds")){
                        maxIds = combinedIds.optJSONArray("maxIds");
                        max = (null == maxIds?0:maxIds.length());
                    }
                    if (combinedIds.has("toponIds")){
                        toponIds = combinedIds.optJSONArray("toponIds");
                        max = ((null == toponIds) ? max:Math.max(max, toponIds.length()));
                    }
                    Log.d("combine reward ============================= max:" + max);
                    int idxLoad = 0;
                    for (int loop = 0; loop < max; loop++) {
                        if (null != toponIds && loop < toponIds.length()) {
                            AdLoader ad = new RewardLoader(activity, "Topon", AdType.Reward, AdInstType.Reward,
                                    String.valueOf(toponIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                        if (null != maxIds && loop < maxIds.length()) {
                            AdLoader ad = new RewardLoader(activity, "Max", AdType.Reward, AdInstType.Reward,
                                    String.valueOf(maxIds.get(loop)).trim(), adParams, adListener);
                            ad.setIndex(idxLoad++);
                            ads.add(ad);
                        }
                    }
                    if (!ads.isEmpty()){
                        adsByType.put(AdInstType.Reward, new ArrayList<>(ads));
                        //Reward:广告对象列表
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                AdLoader ad = new RewardLoader(activity, "", AdType.Reward, rewardAdType,
                        rewardId.trim(), adParams, adListener);
                ads.add(ad);
                adsByType.put(rewardAdType, new ArrayList<>(ads));//Reward:广告对象列表
            }
        }
        // These clears drop only the scratch contents; the stored lists in adsByType are separate
        // copies.
        posIds.clear();//清空
        ads.clear();//清理缓存
    }

    /**
     * Setting this to true makes the next checkInOutCallback do nothing once.
     */
    public void setSkipInOut(boolean skipInOut){
        this.skipInOut = skipInOut;
    }

    /**
     * Finishes the top tracked activity, but only if one exists, at least two are tracked, and its
     * class name matches none of the listed substrings.
     */
    public void closeGameActivity() {
        Log.d("game ===================================== close begin");
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null) {
            Log.w("game ===================================== close activity is null");
            return;
        }
        // With fewer than two tracked activities, nothing is finished.
        if (ActivityTracker.getActivityCount() < 2) {
            Log.w("game ===================================== close activity is not much");
            return;
        }
        Log.d("game ===================================== ad activity class name : " + activity.getClass());
        // The class name is lower-cased before the contains checks, so the match ignores case. A
        // name containing any one of the four substrings stops the finish.
        if (activity.getClass().getName().toLowerCase().contains("com.google.android.gms.ads")
                || activity.getClass().getName().toLowerCase().contains("com.facebook.ads")
                || activity.getClass().getName().toLowerCase().contains("cocos")
                || activity.getClass().getName().toLowerCase().contains("com.dalrevex.sdk.unity.helper")) {
            Log.w("game ===================================== close limit");
            return;
        }
        Log.d("game ===================================== close finsh");
        activity.finish();
    }

    /**
     * Banner is shown directly, with no frequency check. Inters and Native share the interstitial
     * limit. Reward uses its own limit. Any other type does nothing.
     */
    public void show(AdType type, String location){
        Log.d(type + " ======================== call show");
        if (type.equals(AdType.Banner)){//横幅
            BannerManager.getInstance().show(location);
            return;
        }
        if (type.equals(AdType.Inters) || type.equals(AdType.Native)){//插屏或原生广告
            // Only a location exactly equal to "inout" skips the limit; null, empty or a different
            // case such as "InOut" is checked.
            if (TextUtils.isEmpty(location) || !location.equals("inout")) {
                if (InterstitialManager.getInstance().isShowLimited()) {//频率限制，inout除外
                    Log.d(type + " ======================== show limit");
                    // A limited show still sends onAdClose, so the caller is not left waiting for
                    // an ad.
                    if (null != adListener) {
                        adListener.onAdClose(type.getAdType());
                    }
                    return;
                }
            }
            // Native is checked against InterstitialManager's limit but shown by NativeAdManager.
            if (type.equals(AdType.Inters)){
                InterstitialManager.getInstance().show(location);
            }else{
                NativeAdManager.getInstance().show(location);
            }
        }else if (type.equals(AdType.Reward)){//激励视频
            // The reward limit has no "inout" exception.
            if (RewardAdManager.getInstance().isShowLimited()){//激励频率限制
                Log.d(type + " ======================== show limit");
                if (null != adListener) {
                    adListener.onAdClose(type.getAdType());
                }
                return;
            }
            RewardAdManager.getInstance().show(location);
        }
    }

    /**
     * Only Banner can be hidden; other types are only logged.
     */
    public void hide(AdType type) {
        Log.d(type + " ======================== call hide");
        if (type.equals(AdType.Banner)) {//横幅
            BannerManager.getInstance().hide();
        }
    }

    /**
     * Sends the in/out result to the SDK listener unless a skip is pending. The skip lasts for one
     * call: the flag is reset and nothing is sent.
     */
    public void checkInOutCallback() {
        if (skipInOut) {//跳过本次，重置标记
            skipInOut = false;
            return;
        }
        // All four conditions must hold: params loaded, no native ad showing, the native manager
        // reports in/out ready, and SDKManager does not report the no-ad state.
        if (null != adParams && !NativeAdManager.getInstance().isShowing()
                && NativeAdManager.getInstance().isInOutReady()
                && !SDKManager.getInstance().isNoAd()) {
            SDKManager.getInstance().getListener().onInOutResult("");
            Log.d("InOut ======================== callback");
        }
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up in
     * adsByType. A type with no entry gets a new empty list that is not stored.
     */
    public List getAds(AdInstType type) {
        if (adsByType.containsKey(type)) {
            return adsByType.get(type);
        }
        return new ArrayList();
    }
}
