/*
 * Singleton entry point of the SDK core that a host game reaches through sharedInstance():
 * onAppCreate sets up config, resources, networking and monitoring from the Application, and
 * coreInit then binds the game Activity, logging, emulator check, device id and BI data.
 * onAppCreate, coreInit and exit each pass through ButtonUtils.isFastDoubleClick with their own
 * Code id, so a quick repeat call is dropped. The remaining methods are UI helpers run on a given
 * Activity: an exit dialog, update checks, log upload dialogs whose result flows through the inner
 * LogSendLogCallback, and intents that open an app page in a chosen store package with one retry
 * without that package. It also picks a loading background from cached, MD5-checked files and
 * samples the frame rate with Choreographer for getFPS.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Choreographer;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.bean.loading.LoadingInfo;
import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.CoreLifecycleImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.logan.DLLogCallback;
import com.nortator.games.sdk.core.logan.DLLoganLog;
import com.nortator.games.sdk.core.logan.DLLoganType;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.LoadingPZNetwork;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.ui.ExitGameDialog;
import com.nortator.games.sdk.core.ui.UdeskUploadLogDialog;
import com.nortator.games.sdk.core.update.AppUpdateUtil;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.FileDownloaderUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DLCore {

    /**
     * Holds the most recent dialog built by udeskUploadLog so LogSendLogCallback, as an inner
     * class, can dismiss it after a successful upload; each call replaces it.
     */
    private UdeskUploadLogDialog udeskUploadLogDialog;
    /**
     * Same role for the dialog built by uploadLog; both fields are checked for null and dismissed
     * together on success.
     */
    private CustomDialog uploadLogDialog;
    /**
     * Starts true and is only cleared by coreInit when an install id is already stored, so before
     * coreInit runs every caller sees true.
     */
    private boolean isFirstInstall = true;

    /**
     * Private so the only instance comes from SingleHolder. The guard works because during
     * SingleHolder's class initialization the nested sharedInstance() call sees INSTANCE still
     * null and passes, while any later reflective call finds the built instance and throws.
     */
    private DLCore() {

        if (DLCore.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLCore 对象!");
        }
    }

    public void onAppCreate(Application application) {

        // Each entry point has its own Code id, so the double-click window here does not block
        // coreInit or exit.
        int id = Code.ID_1.getId();
        if (ButtonUtils.isFastDoubleClick(id)) {
            return;
        }

        // Wall-clock millis go into the static startTime field, and FPS sampling starts at the
        // same point; listenFPS creates a Handler on the calling thread, so this must run on a
        // thread with a Looper.
        startTime = System.currentTimeMillis();
        listenFPS();

        // 初始化 config
        AppConfigParams appConfigParams = new AppConfigParams(application);
        // Config is initialised before the other setup steps and before setDebug below stores the
        // environment on it.
        ConfigImpl.getInstance().init(application, appConfigParams, false);

        // 初始化资源工具
        ResourcesUtil.init(application);

        // 通过URL地址设置服务器环境
        boolean isDebug = HttpRequest.getInstance().isDebugByUrl(application);
        // The debug flag decided from the request URL is stored on config before HttpRequest.init
        // runs further down.
        ConfigImpl.getInstance().setDebug(isDebug);

        // 屏幕适配
        PlatformUtils.initAutoSize(application);

        // 网络框架的初始化
        HttpRequest.getInstance().init(application);

        StartActivityManager.getInstance().init(application);

        AppMonitorManager.getInstance().initialize(application);

        // The account-enable flag is stored as the string "1" or "0", not as a boolean.
        PlatformSharedUtils.setGuestIsCanCreate(application, appConfigParams.isAccountEnable()?"1":"0");

        PlatformLog.i("当前服务器环境:" + (isDebug ? "测试" : "正式"));
    }

    public void coreInit(Activity activity, OnExitCallback listener) {
        // Uses Code.ID_2, separate from the guard in onAppCreate.
        int buttonId = Code.ID_2.getId();
        if (ButtonUtils.isFastDoubleClick(buttonId)) {
            return;
        }

        // 判断安装标识是否存在
        if (PlatformSharedUtils.hasInstallId(activity)) {
            // Only the false direction is set here; a missing install id leaves the default true,
            // and this method does not create the id.
            setFirstInstall(false);
        }

        // The application context goes to the steps below that only need a Context, while the
        // Activity itself goes to Logan, the background bitmap, the game Activity slot and BI
        // init.
        Context context = activity.getApplicationContext();

        // 退出回调
        if (listener != null) {
            // A null listener leaves any earlier exit callback in place rather than clearing it.
            PlatformSdk.setExitCallback(listener);
        }

        // log文件开始输出
        DLLoganLog.sharedInstance().initLogan(activity);

        //实例化背景图对象
        PlatformUtils.initBackgroundBitmap(activity);

        // 初始化资源工具
        ResourcesUtil.init(context);

        //保存游戏Activity
        PlatformSdk.setGameActivity(activity);

        //获取虚拟机状态
        PlatformSdk.checkEmulator(context);

        // 将本地保存的未加密设备号重新保存，只执行一次
        if (!PlatformSharedUtils.getEncryptHistoryData(context)) {
            // The stored id is read back and written again through setDeviceId; an empty id skips
            // the re-save.
            String deviceId = PlatformSharedUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                PlatformLog.i("本地保存的未加密deviceId = " + deviceId);
                PlatformSharedUtils.setDeviceId(context, deviceId);
            }
            // The flag is set whether or not an id was found, so the block runs at most once; if
            // the process dies before this line, the next start repeats the step.
            PlatformSharedUtils.setEncryptHistoryData(context);
        }

        // 生成设备号
        PlatformSdk.config().setDeviceId(context);

        //bi信息初始化
        BiCoreUtils.getInstance().init(activity);
        BiCoreUtils.getInstance().initOaid(activity);

    }

    public void exit(final Activity activity) {
        // Checked before the double-click guard, so an unusable Activity always ends the process
        // at once, with no dialog and no exit callback invoked here.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            PlatformLog.ee("退出游戏时传入的Activity为空,直接杀进程退出");
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        // Only a live Activity reaches this guard; a second exit within the window shows no second
        // dialog.
        int buttonId = Code.ID_3.getId();
        if (ButtonUtils.isFastDoubleClick(buttonId)) {
            return;
        }
        // runOnUiThread lets exit be called from any thread; the dialog is built and shown on the
        // Activity's UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ExitGameDialog exitGameDialog = new ExitGameDialog(activity);
                exitGameDialog.show();
            }
        });
    }

    public void checkUpdate(Activity activity, DLAppUpdateCallback callback) {
        // AppUpdateUtil reads this shared static, so it is set here to false and in doUpdateSilent
        // to true, each time just before doCheckUpdate.
        AppUpdateUtil.appUpdateNoDialog = false;
        AppUpdateUtil.doCheckUpdate(activity, callback);
    }

    public void doUpdateSilent(Activity activity) {
        AppUpdateUtil.appUpdateNoDialog = true;
        // Silent mode passes no callback, so the caller gets no result from this path.
        AppUpdateUtil.doCheckUpdate(activity, null);
    }

    public void writeLog(String logString, DLLoganType logType) {
        // Pass-through to the static Logan writer; no instance state is used.
        DLLoganLog.w(logString, logType);
    }

    public void uploadLog(final Activity activity) {

        // Convenience form: no result callback and the toast enabled.
        uploadLog(activity, null, true);
    }

    /**
     * 上传本地log文件
     *
     * @param activity          activity
     * @param callback          上传的回调对象
     * @param isShowGameToast 是否显示提示
     */
    public void uploadLog(final Activity activity,
                          final DLLogCallback callback, final boolean isShowGameToast) {

        PlatformLog.i("展示上传日志页面");

        // Each call builds a new dialog and overwrites the field, so only the latest one is
        // dismissed on success.
        uploadLogDialog = new CustomDialog(activity)
                .setTitle("提示")
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")), new CustomDialog.onLeftClickListener() {
                    @Override
                    public void onClick() {
                        PlatformLog.i("您已取消上传日志");
                    }
                })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")), new CustomDialog.onRightClickListener() {
                    @Override
                    public void onClick() {
                        PlatformLog.i("立即上传日志");
                        // The loading view shown here is closed in LogSendLogCallback.onResult on
                        // both success and failure.
                        PlatformSdk.showLoading(activity);
                        DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, isShowGameToast));
                    }
                }, false);

        // A finishing Activity gets no dialog, but the field still refers to the unshown dialog.
        if (!activity.isFinishing()) {
            uploadLogDialog.show();
        }
    }

    /**
     * 上传本地log文件
     *
     * @param activity          activity
     * @param callback          上传的回调对象
     * @param isShowGameToast 是否显示提示
     */
    public void udeskUploadLog(final Activity activity,
                          final DLLogCallback callback, final boolean isShowGameToast) {

        PlatformLog.i("展示上传日志页面");

        // Same flow as uploadLog but with UdeskUploadLogDialog and no title; it reuses the
        // CustomDialog listener types and the same LogSendLogCallback.
        udeskUploadLogDialog = new UdeskUploadLogDialog(activity)
                .setMessage(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_text")))
                .setLeftClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_cancel_text")), new CustomDialog.onLeftClickListener() {
                    @Override
                    public void onClick() {
                        PlatformLog.i("您已取消上传日志");
                    }
                })
                .setRightClickListener(activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_confirm_text")), new CustomDialog.onRightClickListener() {
                    @Override
                    public void onClick() {
                        PlatformLog.i("立即上传日志");
                        PlatformSdk.showLoading(activity);
                        DLLoganLog.sharedInstance().sendByDefault(activity, new LogSendLogCallback(activity, callback, isShowGameToast));
                    }
                }, false);

        if (!activity.isFinishing()) {
            udeskUploadLogDialog.show();
        }
    }

    /**
     * Inner, non-static class so onResult can reach both dialog fields of the enclosing DLCore.
     */
    private class LogSendLogCallback implements DLLogCallback {

        private Activity activity;
        private DLLogCallback outCallback;
        /**
         * Defaults to true, so the one-argument constructor always toasts and has no outer
         * callback.
         */
        private boolean canShowToast = true;

        public LogSendLogCallback(Activity activity) {
            this.activity = activity;
        }

        public LogSendLogCallback(Activity activity, DLLogCallback callback, boolean isShowGameToast) {
            this.activity = activity;
            this.outCallback = callback;
            this.canShowToast = isShowGameToast;
        }

        /**
         * 日志上传完毕回调
         *
         * @param sendResult true 表示成功
         */
        @Override
        public void onResult(boolean sendResult) {
            // Loading is dismissed first on every result, pairing with showLoading in the confirm
            // button.
            PlatformSdk.dismissLoading();
            PlatformLog.i("日志上传结果：" + (sendResult ? "成功" : "失败"));

            String toastInfo;
            // On success both upload dialogs are dismissed if present; on failure they are left
            // open.
            if (sendResult) {
                if (uploadLogDialog != null) {
                    uploadLogDialog.dismiss();
                }
                if (udeskUploadLogDialog != null) {
                    udeskUploadLogDialog.dismiss();
                }
                toastInfo = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_success_text"));
                // The caller's callback gets the same boolean; a null callback is skipped.
                if (outCallback != null) {
                    outCallback.onResult(true);
                }
            } else {
                toastInfo = activity.getString(ResourcesUtil.getString("dl_sdk_acc_upload_log_fail_text"));
                if (outCallback != null) {
                    outCallback.onResult(false);
                }
            }

            // The toast text is chosen in both branches, so this flag only decides whether it is
            // shown.
            if (canShowToast) {
                PlatformUtils.showToastOne(activity, toastInfo);
            }
        }
    }

    public void openAppInAppMarket(final Activity thisActivity,
                                   final String appLink, final String marketAddress) {
        // An empty appLink returns at once, with no intent and no toast.
        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // An empty marketAddress becomes null, which leaves the intent open to any app
                    // that handles the URI.
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback: a failure with a named store retries once with null, removing the
                    // package restriction; a failure with no package shows the toast. The retry
                    // always passes null, so recursion stops after one level.
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openAppInAppMarket(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    public void openHwAppDetailPage(final Activity thisActivity, final String appLink) {
        // Default store package for this variant; callers can pass another through the
        // three-argument form.
        openHwAppDetailPage(thisActivity, appLink, "com.huawei.appmarket");
    }

    public void openHwAppDetailPage(final Activity thisActivity,
                                    final String appLink, final String marketAddress) {
        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No data URI here: the target app travels as the APP_PACKAGENAME extra on a
                    // custom action.
                    final String action = "com.huawei.appmarket.intent.action.AppDetail";
                    Intent intent = new Intent(action);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("APP_PACKAGENAME", appLink);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same one-retry fallback as openAppInAppMarket; without a package the custom
                    // action may find no handler and end in the toast.
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openHwAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    public void openVivoAppDetailPage(final Activity thisActivity, final String appLink) {
        openVivoAppDetailPage(thisActivity, appLink, "com.bbk.appstore");
    }

    public void openVivoAppDetailPage(final Activity thisActivity,
                                      final String appLink, final String marketAddress) {
        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri vivoAppMarketUri = Uri.parse("market://details?id=" + appLink + "&th_name=need_comment");
                    Intent vivoAppMarketIntent = new Intent(Intent.ACTION_VIEW, vivoAppMarketUri);
                    vivoAppMarketIntent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    vivoAppMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(vivoAppMarketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openVivoAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    public void openHonorAppDetailPage(final Activity thisActivity, final String appLink) {
        openHonorAppDetailPage(thisActivity, appLink, "com.hihonor.appmarket");
    }

    public void openHonorAppDetailPage(final Activity thisActivity,
                                       final String appLink, final String marketAddress) {
        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://app_details?id=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openHonorAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    public void openOppoAppDetailPage(final Activity thisActivity, final String appLink) {
        openOppoAppDetailPage(thisActivity, appLink, "com.heytap.market");
    }

    public void openOppoAppDetailPage(final Activity thisActivity,
                                      final String appLink, final String marketAddress) {
        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(marketAddress)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openOppoAppDetailPage(thisActivity, appLink, null);
                    }
                }
            }
        });
    }

    /**
     * 获取背景图
     */
    public String getBackgroundImagePath(Context context) {
        // An empty string is the "no background" result; every failure path below returns it.
        String imgPath = "";
        ArrayList<LoadingInfo> loadingPzInfo = JsonParseUtils.getLoadingPzInfo(context);
        try {
            // Files live under filesDir/pz/loading; the count check that follows needs exactly one
            // file per config entry, and any other count clears the cache.
            String imagePath = context.getFilesDir() + File.separator + "pz/loading";
            int fileCount = PlatformUtils.calculateFileCount(imagePath);
            if (loadingPzInfo.size() == fileCount) {

                // Entries are checked in list order and the first verified one inside its time
                // window wins; an entry with an empty path is skipped without clearing.
                for (LoadingInfo loadingInfo : loadingPzInfo) {
                    if (!TextUtils.isEmpty(loadingInfo.getFilePath())) {
                        File file = new File(loadingInfo.getFilePath());
                        // An MD5 mismatch on any entry reached before the match clears the whole
                        // cache, not just that entry; entries after the chosen one are never
                        // hashed.
                        String imageMD5 = FileDownloaderUtils.calculateMD5(file);
                        String serverMD5 = loadingInfo.getImageMd5();
                        if (serverMD5.equals(imageMD5)) {
                            // Times are in seconds and both ends are inclusive. Example: startTime
                            // 100, endTime 200: a current time of 150 or 200 selects the file, 201
                            // moves on to the next entry.
                            long currentTime = System.currentTimeMillis() / 1000;
                            PlatformLog.d("背景图片 startTime : " + loadingInfo.getStartTime() + " endTime: " + loadingInfo.getEndTime() + " currentTime: " + currentTime);
                            if (currentTime >= loadingInfo.getStartTime() && currentTime <= loadingInfo.getEndTime()) {
                                imgPath = loadingInfo.getFilePath();
                                break;
                            }
                        } else {
                            // 清理配置并退出
                            LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                            return "";
                        }
                    }
                }
                // If no entry is in its window, imgPath stays empty and "" is returned without
                // clearing the cache.
                if (!TextUtils.isEmpty(imgPath)) {
                    // The file is decoded only to prove it is a readable image; a null Bitmap
                    // clears the cache.
                    Bitmap bm = BitmapFactory.decodeFile(imgPath);
                    PlatformLog.d("当前图片路径： " + imgPath);
                    if (bm == null) {
                        // 清理配置并退出
                        LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                        return "";
                    }
                }
            } else {
                // 清理配置并退出
                LoadingPZNetwork.getInstance().clearLoadingPZCache(context);
                return "";
            }
        } catch (Throwable e) {
            // Any Throwable, e.g. from a null list or a null server MD5, returns "" but does not
            // clear the cache.
            PlatformLog.d("DLCore getBackgroundImagePath e: " + e);
            return "";
        }

        return imgPath;
    }

    /**
     * Activity的生命周期管理
     */
    public static CoreLifecycleImpl lifecycle() {
        // Static accessors delegate to other singletons and need no DLCore instance.
        return CoreLifecycleImpl.getInstance();
    }

    /**
     * 配置基础信息
     */
    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created on first call, with thread safety coming from JVM class
     * initialization.
     */
    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }

    public boolean isFirstInstall() {
        return isFirstInstall;
    }

    public void setFirstInstall(boolean firstInstall) {
        isFirstInstall = firstInstall;
    }

    /**
     * firstVsync and secondVsync are Choreographer frame timestamps in nanoseconds, written only
     * while holding frameLock.
     */
    static long firstVsync = 0;
    static long secondVsync;
    /**
     * volatile so getFPS on other threads sees the latest value; 0 means no sample yet.
     */
    static volatile int fps;

    /**
     * Shared by both frame callbacks so one pair of timestamps is read and written as a unit.
     */
    private static final Object frameLock = new Object();
    /**
     * Measures one frame interval about every 500 ms rather than every frame: a repeating Handler
     * posts frameCallback1, which stamps one frame and posts frameCallback2, and frameCallback2
     * turns the gap into frames per second, capped at 60.
     */
    private void listenFPS() {

        final android.view.Choreographer.FrameCallback frameCallback2 = new android.view.Choreographer.FrameCallback() {

            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    secondVsync = frameTimeNanos;
                    // A second timestamp not later than the first falls back to 60, so the divisor
                    // below is always positive.
                    if (secondVsync <= firstVsync) {
                        fps = 60;
                    } else {
                        try {
                            long diff = secondVsync - firstVsync;
                            // Integer division of one second in nanoseconds by the gap. Example: a
                            // gap of 16,666,667 ns gives 59, 33,333,333 gives 30, and 8,333,333
                            // gives 120, which is capped to 60 below.
                            long value = 1000000000 / diff;
                            if (value > 60) {
                                fps = 60;
                            } else {
                                fps = (int) value;
                            }
                        } catch (Exception e) {
                            fps = 60;
                        }
                    }
                }
            }
        };
        final android.view.Choreographer.FrameCallback frameCallback1 = new android.view.Choreographer.FrameCallback() {

            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    firstVsync = frameTimeNanos;
                    // Posted from inside a frame callback, it is handled on a later frame, so the
                    // gap measures frame-to-frame time.
                    android.view.Choreographer.getInstance().postFrameCallback(frameCallback2);
                }
            }
        };
        // Handler() binds to the calling thread's Looper and Choreographer.getInstance() is
        // per-thread, so both callbacks run on the thread that called onAppCreate.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposts itself before posting the frame callback, so a sample is taken every 500
                // ms for as long as that Looper runs.
                handler.postDelayed(this, 500);
                android.view.Choreographer.getInstance().postFrameCallback(frameCallback1);
            }
        }, 500);
    }

    public static int getFPS() {
        // Before the first measurement fps is 0, so callers get 60, and that 60 is also stored as
        // the current value.
        if (fps == 0) {
            fps = 60;
        }
        return fps;
    }
    /**
     * Set to System.currentTimeMillis() in onAppCreate and stays 0 until then; public and writable
     * from anywhere.
     */
    public static long startTime = 0;
}
