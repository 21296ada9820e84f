/*
 * Tracks the app's activities in order from least to most recently used, and records the display
 * density seen at setup. init registers lifecycle callbacks on the Application. Creating or
 * resuming an activity moves it to the end of the list, and destroying it removes it.
 * getTopActivity walks that list from the end, and getTopActivityFromLifecycle turns its result
 * into a class name. Until init runs, the list stays empty and getInitDensity returns 0.
 */
package com.nortator.games.sdk.core.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕适配配置：记录初始化时的屏幕密度，并跟踪当前最上层的 Activity
 */
public class AutoSizeConfig {

    /**
     * Ordered from oldest to most recently created or resumed; moveToTop keeps each activity in it
     * at most once.
     */
    private final List<Activity> activities = new ArrayList<>();
    private float initDensity;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    }

    public void init(Application application) {
        // Read once here, so a later density change does not show up in getInitDensity.
        initDensity = application.getResources().getDisplayMetrics().density;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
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
                activities.remove(activity);
            }
        });
    }

    private void moveToTop(Activity activity) {
        // Removing first takes a resumed activity out of its old slot before re-adding it at the
        // end, so the list never holds duplicates.
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * 最近创建或恢复、且未在关闭的 Activity；都在关闭时取最近的一个，没有记录时取游戏 Activity
     */
    public Activity getTopActivity() {
        // Example: for a list [A, B] where B is finishing, A is returned; if both are finishing,
        // the fallback below returns B.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.isEmpty() ? PlatformSdk.getGameActivity() : activities.get(activities.size() - 1);
    }

    public String getTopActivityFromLifecycle() {
        Activity activity = getTopActivity();
        // Gives an empty string when nothing is tracked and no game activity has been set.
        return activity == null ? "" : activity.getClass().getName();
    }

    public float getInitDensity() {
        return initDensity;
    }
}
