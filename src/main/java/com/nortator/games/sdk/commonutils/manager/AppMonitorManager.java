/*
 * Tracks whether the app is in the foreground by counting started activities through a registered
 * ActivityLifecycleCallbacks. When the count goes from 0 to 1 it fires onAppForeground on every
 * registered CallbackAdapter, and from 1 to 0 it fires onAppBackground. initialize must be called
 * with the Application first; until then isAppForeground is false. Listeners are kept in a
 * copy-on-write list, so they can register or unregister during dispatch.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台监听：已启动的 Activity 从 0 变 1 为回到前台，从 1 变 0 为进入后台
 */
public class AppMonitorManager {
    private final CopyOnWriteArrayList<CallbackAdapter> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Updated only from activity lifecycle callbacks, which run on the main thread.
     */
    private int startedCount;

    private AppMonitorManager() {
    }

    public static AppMonitorManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final AppMonitorManager INSTANCE = new AppMonitorManager();
    }

    public void initialize(Application application) {
        // Call once per Application: each call registers another callback, and every registered
        // callback changes this same count.
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedCount == 1) {
                    for (CallbackAdapter callback : callbacks) {
                        callback.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The >0 guard keeps the count from going negative when a stop arrives for an
                // activity started before initialize. Example: start A gives 1 and fires
                // foreground, start B gives 2, stop A gives 1, stop B gives 0 and fires
                // background.
                if (startedCount > 0 && --startedCount == 0) {
                    for (CallbackAdapter callback : callbacks) {
                        callback.onAppBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    public boolean isAppBackground() {
        return !isAppForeground();
    }

    public void register(CallbackAdapter callback) {
        if (callback != null) {
            // addIfAbsent makes a duplicate registration a no-op, so a listener is called once per
            // transition.
            callbacks.addIfAbsent(callback);
        }
    }

    public void unRegister(CallbackAdapter callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Subclass this and override only the events needed; both defaults do nothing.
     */
    public static class CallbackAdapter {

        public void onAppForeground() {
        }

        public void onAppBackground() {
        }
    }
}
