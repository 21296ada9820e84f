/*
 * Holds back activity jumps and code blocks while the app is in the background on Android 10 and
 * later, and runs them at once otherwise. A deferred jump is recorded in mActivityMap under its
 * target class name and paired with a one-shot AppMonitorManager callback. When the app returns to
 * the foreground, that callback passes the intent to the caller's OnTabPageCallback, but only if
 * removeToActivity has not dropped the entry. The manager never starts an activity itself; the
 * caller's callback does. A single lazily created instance serves all callers, and init must
 * supply the context before cancelAllNotifications runs.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nortator.commonutils.R;
import com.nortator.games.sdk.commonutils.CommonUtilsLog;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;

import java.util.HashMap;

public class StartActivityManager {
    /**
     * Maps each pending jump's target class name to the requesting activity; an entry's presence
     * decides whether its callback fires. Two jumps to one class share an entry, so whichever
     * callback runs first fires and removes it, and the other finds nothing.
     */
    private HashMap<String, Activity> mActivityMap = new HashMap<>();

    /**
     * The callback registered last. A jump's callback unregisters itself when the app next comes to
     * the foreground, whether its jump is still pending or was cancelled.
     */
    private AppMonitorManager.CallbackAdapter mAppCallback;
    /**
     * Set by init; only cancelAllNotifications reads it.
     */
    private Context mContext;

    /**
     * Private, so the only instance is the one from getInstance.
     */
    private StartActivityManager() {
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * An unknown class name drops every pending jump, not only one. Other pending jumps and code
     * blocks stay registered.
     */
    public void removeToActivity(String className) {
        if (mActivityMap.containsKey(className)) {
            mActivityMap.remove(className);
        } else {
            mActivityMap.clear();
        }
        CommonUtilsLog.d("removeToActivity, ActivityMap.size:" + mActivityMap.size());
    }

    public void startActivity(Activity activity, Intent intent, OnTabPageCallback callback) {
        if (activity == null || intent == null) {
            CommonUtilsLog.d("startActivity, 跳转页面参数异常activity:" + activity + " intent:" + intent);
            return;
        }
        // Deferral needs both API 29 or later and the app in the background; otherwise the
        // callback runs at once on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppMonitorManager.getInstance().isAppForeground()) {
            // An intent without an explicit component is keyed by its own description.
            final String className = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toUri(0);
            // The activity is kept only as the map value and in logs; nothing here starts it.
            mActivityMap.put(className, activity);
            CommonUtilsLog.d("startActivity, activity:" + activity + " getClassName:" + className);
            mAppCallback = new AppMonitorManager.CallbackAdapter() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    // A jump cancelled through removeToActivity skips the callback here, but the
                    // callback still unregisters itself below.
                    if (mActivityMap.containsKey(className)) {
                        CommonUtilsLog.d("startActivity, activity:" + activity);
                        if (callback != null) {
                            callback.onTabPage(intent);
                        }
                        mActivityMap.remove(className);
                    }
                    AppMonitorManager.getInstance().unRegister(this);
                }

                @Override
                public void onAppBackground() {
                    super.onAppBackground();
                }
            };
            AppMonitorManager.getInstance().register(mAppCallback);
            CommonUtilsLog.d("应用当前处于后台，回到前台时跳转页面");
        } else {
            CommonUtilsLog.d("应用当前处于前台或版本号 < 29: " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) + " isAppForeground:" + AppMonitorManager.getInstance().isAppForeground() + "  正常跳转页面");
            if (callback != null) {
                callback.onTabPage(intent);
            }
        }
    }


    public void execBackgroundCode(Activity activity, OnBackgroundCodeCallback callback) {
        if (activity == null) {
            CommonUtilsLog.d("doExecBackgroundCode, 参数异常activity: null");
            return;
        }
        // Same deferral rule as startActivity, but with no map entry, so removeToActivity cannot
        // cancel a queued block; each call adds its own one-shot callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppMonitorManager.getInstance().isAppForeground()) {
            mAppCallback = new AppMonitorManager.CallbackAdapter() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    if (callback != null) {
                        callback.execBackgroundCode();
                    }
                    AppMonitorManager.getInstance().unRegister(this);
                }

                @Override
                public void onAppBackground() {
                    super.onAppBackground();
                }
            };
            AppMonitorManager.getInstance().register(mAppCallback);
            CommonUtilsLog.d("应用当前处于后台，回到前台时执行代码");
        } else {
            CommonUtilsLog.d("应用当前处于前台或版本号 < 29: " + (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) + " isAppForeground:" + AppMonitorManager.getInstance().isAppForeground() + "正常处理");
            if (callback != null) {
                callback.execBackgroundCode();
            }
        }
    }

    private void sendNotificationMsg(Activity activity, Intent intent) {

        PendingIntent pendingIntent;
        // From Android 12, only FLAG_IMMUTABLE is set, so an existing PendingIntent for an equal
        // intent with request code 0 is reused without new extras. Earlier versions use
        // FLAG_UPDATE_CURRENT, which replaces its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The channel id matches createNotificationChannel; on Android 8.0 and later a
        // notification is shown only if that channel has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "nortator_channelId")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("多乐游戏") // 通知标题
                .setContentText("点击进入游戏") // 通知内容
                .setAutoCancel(true) // 点击通知后自动删除
                .setPriority(NotificationCompat.PRIORITY_HIGH) // 设置优先级
                .setCategory(NotificationCompat.CATEGORY_CALL) // 设置通知类别
                .setContentIntent(pendingIntent); // 设置点击通知后的动作

        // 发送通知
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        // The fixed id 1 means each new notification replaces the previous one.
        notificationManager.notify(1, builder.build()); // 使用一个唯一的ID来发送通知

    }

    /**
     * Channels exist only from API 26, so earlier versions skip this. Creating a channel whose id
     * already exists does not change its importance, only its name and description.
     */
    private void createNotificationChannel(Context context) {
        // 创建通知渠道（仅限 Android 8.0 及以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NortaTor Name"; // 通道名称
            String description = "NortaTor Channel Description"; // 通道描述
            int importance = NotificationManager.IMPORTANCE_DEFAULT; // 重要性级别
            NotificationChannel channel = new NotificationChannel("nortator_channelId", name, importance);

            channel.setDescription(description);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    public void deleteNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "nortator_channelId"; // 要删除的通道 ID
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // After deletion, posting to this id needs the channel to be created again first.
            notificationManager.deleteNotificationChannel(channelId);
        }
    }


    public void cancelAllNotifications() {
        // Uses the context from init, so init must have been called before this.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.cancelAll(); // 删除所有通知，但保留通道
    }


    /**
     * 获取本类实例
     *
     * @return StartActivityManager
     */
    public static StartActivityManager getInstance() {
        return StartActivityManager.SingleHolder.INSTANCE;
    }

    /**
     * 单例
     */
    private static class SingleHolder {
        /**
         * Built when getInstance first loads the holder class; JVM class initialization makes this
         * happen once, even with several threads.
         */
        private static StartActivityManager INSTANCE = new StartActivityManager();
    }

    /**
     * 跳转后台页面(Android 10)回调
     */
    public interface OnTabPageCallback {
        /**
         * Receives the intent to open; starting the activity is up to the implementation.
         */
        void onTabPage(Intent intent);
    }

    /**
     * 应用回到前台后执行代码的回调
     */
    public interface OnBackgroundCodeCallback {
        /**
         * Runs the caller's code once the app is in the foreground, or immediately when no
         * deferral applies.
         */
        void execBackgroundCode();
    }
}
