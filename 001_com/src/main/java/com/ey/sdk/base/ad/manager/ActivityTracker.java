/*
 * Keeps an ordered list of the app's live activities so that the most recently resumed one can be
 * fetched as the top. The register call installs one lifecycle listener per Application and seeds
 * the list with the calling activity. After that, the framework's created, resumed and destroyed
 * callbacks keep the order. All state lives in the single static tracker, so getTopActivity
 * returns null and getActivityCount returns 0 until register has run.
 */
package com.ey.sdk.base.ad.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app, the one last resumed on top.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Replaced by register whenever the calling activity belongs to a different Application than
     * the tracker it holds.
     */
    private static ActivityTracker current;
    private final Application application;
    /**
     * Ordered from the oldest resume to the newest, so the last element is the top. Each activity
     * appears at most once, because onActivityResumed removes it before adding it.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker(Application application) {
        this.application = application;
    }

    //每个应用注册一次，并记下调用的activity
    public static void register(Activity activity) {
        Application app = activity.getApplication();
        // The check compares the Application by reference, so repeated calls from the same app
        // reuse the tracker and register the callbacks only once.
        if (null == current || current.application != app) {
            current = new ActivityTracker(app);
            app.registerActivityLifecycleCallbacks(current);
        }
        // The calling activity may already be created or resumed, so it would miss those
        // callbacks; pushing it here makes it the top at once.
        current.onActivityResumed(activity);
    }

    public static Activity getTopActivity() {
        if (null == current || current.activities.isEmpty()) {
            return null;
        }
        return current.activities.get(current.activities.size() - 1);
    }

    public static int getActivityCount() {
        return null == current ? 0 : current.activities.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity becomes the top right away, before its own resume callback
        // arrives.
        onActivityResumed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    //移到最上层
    @Override
    public void onActivityResumed(Activity activity) {
        // Removing before adding moves an existing entry to the end instead of duplicating it; for
        // example, [A, B] becomes [B, A] when A resumes.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An activity that is not in the list leaves it unchanged.
        activities.remove(activity);
    }
}
