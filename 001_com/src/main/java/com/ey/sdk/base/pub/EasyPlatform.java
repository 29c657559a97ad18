/*
 * Singleton facade behind SDK startup and the game's non-ad platform calls. The initSDK call must
 * run first: it stores the activity and intent that nearly every later call uses, passes the
 * listener to SDKManager, registers ActivityTracker, reads sdk_config.json to seed the remote
 * config and build the ad plugin by class name, then starts AdManager. Later calls mostly delegate
 * to local service classes and report through a listener looked up on each use. Analytics merge a
 * shared set of super properties into every event, and remote config is merged into cloudConfig in
 * place.
 */
package com.ey.sdk.base.pub;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ey.sdk.base.ad.manager.ActivityTracker;
import com.ey.sdk.base.ad.manager.AdManager;
import com.ey.sdk.base.ad.manager.PluginWrapper;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.ICloudListener;
import com.ey.sdk.base.listener.IEasyListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.service.SDKManager;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.GuestSignIn;
import stubs.LocalAssetPacks;
import stubs.LocalBilling;
import stubs.LocalPlayGames;
import stubs.LocalServer;
import stubs.PlayServices;

/**
 * The platform calls of the game: SDK start and lifecycle, login and billing, analytics, remote
 * config and cross promotion, Play Games, asset packs, store and device. Results go to the
 * IEasyListener given to initSDK.
 */
public class EasyPlatform {
    /**
     * The package id is appended, both for cross-promotion clicks and for this app's own store
     * page.
     */
    private static final String STORE_LINK = "market://details?id=";
    /**
     * Every pushed message uses this one channel id.
     */
    private static final String CHANNEL_ID = "game";
    //欧洲经济区、英国和瑞士
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");
    public static volatile EasyPlatform instance;
    /**
     * Null until initSDK runs, so that call is a precondition for every method that touches the
     * activity.
     */
    private Activity activity;
    /**
     * Replaced by onNewIntent, so getRewardMessage always reads the latest intent.
     */
    private Intent intent;
    /**
     * Starts empty and is replaced by the cloud_config object of sdk_config.json when present.
     * Remote values are later merged over it.
     */
    private JSONObject cloudConfig = new JSONObject();
    /**
     * Merged into every tracked event. Keys build up over time, and a later setSuperProperties
     * call overwrites an equal key.
     */
    private final JSONObject superProperties = new JSONObject();
    /**
     * Pre-incremented in pushMessage, so the first notification id is 1 and each message gets its
     * own id rather than replacing the last.
     */
    private int notifyId = 0;

    public static EasyPlatform getInstance() {
        if (null == instance) {
            synchronized (EasyPlatform.class) {
                if (null == instance) {
                    instance = new EasyPlatform();
                }
            }
        }
        return instance;
    }

    //读取sdk_config.json，创建广告插件并开始加载广告
    public void initSDK(Activity activity, IEasyListener listener) {
        this.activity = activity;
        this.intent = activity.getIntent();
        // The listener is stored before anything can fail, so results reach the game even if the
        // config step throws.
        SDKManager.getInstance().init(activity, listener);
        ActivityTracker.register(activity);
        try (InputStream in = activity.getAssets().open("sdk_config.json")) {
            // The "\A" delimiter makes the whole stream a single token. An empty file throws,
            // which the catch below handles.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            if (config.has("cloud_config")) {
                cloudConfig = config.getJSONObject("cloud_config");
            }
            // Needs a no-argument constructor. A missing file, bad JSON, missing ad_plugin key or
            // unknown class all land in the catch, and initPlugin is skipped.
            Object plugin = Class.forName(config.getString("ad_plugin")).getDeclaredConstructor().newInstance();
            AdManager.getInstance().initPlugin(activity, new PluginWrapper(plugin, config));
        } catch (Exception e) {
            Log.w("init sdk ============================= config error:" + e);
        }
        // Runs whether or not the plugin was created.
        AdManager.getInstance().init(activity);
    }

    /**
     * Looked up on each call rather than cached here.
     */
    private IEasyListener listener() {
        return SDKManager.getInstance().getListener();
    }

    // Lifecycle: the ads follow pause, resume and destroy; the forwards that no part needs stay empty.
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        AdManager.getInstance().onResume();
        // Runs after AdManager has handled the resume, which is where background time is measured.
        AdManager.getInstance().checkInOutCallback();
    }

    public void onPause() {
        AdManager.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        AdManager.getInstance().onDestroy();
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
        this.intent = intent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Login and billing.
    public void login() {
        // Wall-clock milliseconds, stamped before the sign-in result is reported.
        SDKManager.getInstance().setLastLoginTime(System.currentTimeMillis());
        listener().onLoginResult(GuestSignIn.signIn(activity));
    }

    public void pay(EasyOrder order) {
        if (LocalBilling.pay(order)) {
            listener().onPaySuccess(order);
        } else {
            listener().onPayFailed(order);
        }
    }

    //有有效订阅时免广告
    public void querySubStatus() {
        // Any subscription entry at all counts as active and turns ads off.
        boolean active = LocalBilling.querySubscriptions().length() > 0;
        SDKManager.getInstance().setNoAd(active);
        listener().onQueryResult("sub", active);
    }

    public String getAllSubInfo() {
        return LocalBilling.querySubscriptions().toString();
    }

    public void queryProducts() {
        listener().onQueryResult("product", LocalBilling.queryProducts().length() > 0);
    }

    public String getProductInfo() {
        return LocalBilling.queryProducts().toString();
    }

    // Analytics.
    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    //事件属性合并公共属性
    public void track(int type, String event, JSONObject data) {
        try {
            // Merged into a fresh object, so superProperties itself is not changed, and the event
            // data wins on a clash. For example, super {"level":3} with data
            // {"level":5,"item":"x"} sends {"level":5,"item":"x"}.
            JSONObject properties = merge(merge(new JSONObject(), superProperties), data);
            LocalServer.send(new JSONObject().put("kind", "track").put("type", type).put("event", event)
                    .put("properties", properties));
        } catch (JSONException e) {
            Log.w("track ============================= " + e.getMessage());
        }
    }

    public void trackUserSet(String json) {
        try {
            // An invalid JSON string throws, is logged, and nothing is sent.
            LocalServer.send(new JSONObject().put("kind", "user_set").put("properties", new JSONObject(json)));
        } catch (JSONException e) {
            Log.w("trackUserSet ============================= " + e.getMessage());
        }
    }

    public void setSuperProperties(JSONObject json) {
        try {
            // Merged in place; if a put throws partway, the keys copied before it remain.
            merge(superProperties, json);
        } catch (JSONException e) {
            Log.w("setSuperProperties ============================= " + e.getMessage());
        }
    }

    public void trackUserAdd(String key, int step) {
        try {
            LocalServer.send(new JSONObject().put("kind", "user_add").put("key", key).put("step", step));
        } catch (JSONException e) {
            Log.w("trackUserAdd ============================= " + e.getMessage());
        }
    }

    // Remote config and cross promotion.
    //默认配置被远程配置覆盖
    public void reqCloudConfig(ICloudListener listener) {
        try {
            // Remote keys override local ones, and keys present only locally survive. If the fetch
            // or merge fails, the listener still receives the current config.
            merge(cloudConfig, LocalServer.fetchConfig());
        } catch (JSONException e) {
            Log.w("reqCloudConfig ============================= " + e.getMessage());
        }
        listener.onResult(cloudConfig);
    }

    public String getCloudConfig(String key) {
        // Returns "" when the key is missing.
        return cloudConfig.optString(key);
    }

    //promote_data中type相同的条目，最多count个
    public String getCrossList(String type, int count) {
        JSONArray list = new JSONArray();
        JSONArray promote = cloudConfig.optJSONArray("promote_data");
        // Stops once count items are collected, so a count of 0 or less gives "[]". For example,
        // count 2 with three matches returns the first two in array order.
        for (int i = 0; null != promote && i < promote.length() && list.length() < count; i++) {
            JSONObject item = promote.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (null != item && type.equals(item.optString("type"))) {
                list.put(item);
            }
        }
        return list.toString();
    }

    public void crossAction(String action, String value, String platform, String params) {
        try {
            JSONObject data = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            // Adds value and platform to the given params, overwriting equal keys; for example,
            // action "click" sends the event "cross_click".
            track(5, "cross_" + action, data.put("value", value).put("platform", platform));
        } catch (JSONException e) {
            Log.w("crossAction ============================= " + e.getMessage());
        }
        // A click opens the store page for value as a package id, even if tracking failed.
        if ("click".equals(action)) {
            startAppStore(STORE_LINK + value);
        }
    }

    //最近一次intent中的附加字符串
    public String getRewardMessage(String key) {
        String message = null == intent ? null : intent.getStringExtra(key);
        // A missing intent or extra gives "" rather than null.
        return null == message ? "" : message;
    }

    // Play Games: results that carry data go to onSnapshotResult, code "0" on success.
    private void snapshotResult(String type, Object data) {
        // A null result gives code "1" with data ""; any other result gives code "0" with its
        // toString.
        listener().onSnapshotResult(type, null == data ? "1" : "0", null == data ? "" : data.toString());
    }

    public void loginGooglePlayGame() {
        snapshotResult("login", LocalPlayGames.signIn(activity));
    }

    public void loadSnapshot() {
        snapshotResult("load", LocalPlayGames.loadSnapshot(activity));
    }

    public void saveSnapshot(String data) {
        LocalPlayGames.saveSnapshot(activity, data);
        // Reports the data it was given, with code "0" unless that data is null.
        snapshotResult("save", data);
    }

    public void loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        try {
            snapshotResult("score", LocalPlayGames.loadScore(activity, leaderboardId));
        } catch (JSONException e) {
            // A parse failure of the score data reports code "1".
            snapshotResult("score", null);
        }
    }

    public void loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        try {
            snapshotResult("top_scores", LocalPlayGames.loadTopScores(activity, leaderboardId, maxResults));
        } catch (JSONException e) {
            snapshotResult("top_scores", null);
        }
    }

    public void submitScore(String leaderboardId, String score) {
        try {
            // Only whole numbers parse; for example, "12.5" is logged and nothing is submitted.
            LocalPlayGames.submitScore(activity, leaderboardId, Long.parseLong(score));
        } catch (NumberFormatException e) {
            Log.w("submitScore ============================= not a score:" + score);
        }
    }

    public void loadActiveEvents(String eventId) {
        try {
            snapshotResult("events", LocalPlayGames.loadEvents(activity, eventId));
        } catch (JSONException e) {
            snapshotResult("events", null);
        }
    }

    public void incrementActiveEvent(String eventId, int increment) {
        LocalPlayGames.incrementEvent(activity, eventId, increment);
    }

    public void unlockAchievement(String achievementId) {
        LocalPlayGames.unlockAchievement(activity, achievementId);
    }

    public void incrementAchievement(String achievementId, int steps) {
        LocalPlayGames.incrementAchievement(activity, achievementId, steps);
    }

    public void showLeaderboard(String leaderboardId) {
        LocalPlayGames.showLeaderboard(leaderboardId);
    }

    public void showAchievements() {
        LocalPlayGames.showAchievements();
    }

    // Asset packs: the status goes to onPadResult.
    public void requestAssetDelivery(String packName) {
        // The status string comes first and the pack name second, as with removePack and
        // cancelPack.
        listener().onPadResult(LocalAssetPacks.request(activity, packName), packName);
    }

    public String getAssetPath(String packName) {
        return LocalAssetPacks.getPath(activity, packName);
    }

    public void removePack(String packName) {
        listener().onPadResult(LocalAssetPacks.remove(activity, packName), packName);
    }

    public void cancelPack(String packName) {
        listener().onPadResult(LocalAssetPacks.cancel(packName), packName);
    }

    // Store.
    public void showReviewAlert() {
        PlayServices.showReview();
    }

    //空链接打开本应用的商店页
    public void startAppStore(String link) {
        // A null or empty link opens this app's own page through the market scheme.
        String uri = TextUtils.isEmpty(link) ? STORE_LINK + activity.getPackageName() : link;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public String getUpdateInfo() {
        try {
            // Any failure gives an empty JSON object string.
            return PlayServices.getUpdateInfo(activity).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public void startUpdate() {
        PlayServices.startUpdate();
    }

    // Device.
    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            // The package lookup comes last, so if it throws, the device fields already put stay
            // in the result.
            info.put("model", Build.MODEL).put("brand", Build.BRAND).put("os", "Android " + Build.VERSION.RELEASE)
                    .put("sdk", Build.VERSION.SDK_INT).put("language", Locale.getDefault().getLanguage())
                    .put("country", Locale.getDefault().getCountry()).put("package", activity.getPackageName())
                    .put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.w("getDeviceInfo ============================= " + e.getMessage());
        }
        return info.toString();
    }

    public String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, or one not connected, the result is "none".
        if (null == network || !network.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports "mobile".
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public void openWifiSetting() {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void openPhoneSetting() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public boolean isEuRegion() {
        // Based on the device's default locale country, not on SIM or location.
        return EU_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    //Android 13起需要通知权限
    private boolean needsPushPermission() {
        // Below API 33 this runtime permission does not exist, so the result is false and only the
        // app-level notification switch matters.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean isPushPermission() {
        // True only when the runtime permission is held and notifications are enabled for the app.
        return !needsPushPermission() && notificationManager().areNotificationsEnabled();
    }

    public void openPush() {
        if (needsPushPermission()) {
            // Asks with request code 1 while the permission is missing; otherwise opens the app's
            // notification settings page.
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        }
    }

    public void pushMessage(String content) {
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        // Re-creating a channel with an existing id leaves the channel in place, so calling this
        // on every message is allowed.
        notificationManager().createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(activity, CHANNEL_ID)
                .setSmallIcon(activity.getApplicationInfo().icon).setContentTitle(appName)
                .setContentText(content).setAutoCancel(true).build();
        notificationManager().notify(++notifyId, notification);
    }

    public void shareMessage(String params) {
        try {
            // Missing title or content keys give empty strings; invalid JSON is logged and nothing
            // is shared.
            JSONObject json = new JSONObject(params);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, json.optString("title"))
                    .putExtra(Intent.EXTRA_TEXT, json.optString("content"));
            activity.startActivity(Intent.createChooser(send, json.optString("title")));
        } catch (JSONException e) {
            Log.w("shareMessage ============================= " + e.getMessage());
        }
    }

    public String getGaid() {
        return PlayServices.getAdvertisingId(activity);
    }

    public void showPrivacyOptions() {
        PlayServices.showPrivacyOptions();
    }
}
