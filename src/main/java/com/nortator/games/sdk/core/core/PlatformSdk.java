/*
 * Static entry point for the core SDK's shared services. config() returns the ConfigImpl
 * singleton, and launcher() returns a proxy that calls the launcher component by reflection. The
 * loading dialog lives in a static field that showLoading sets and dismissLoading clears, both on
 * the main thread. The game activity and the exit callback are plain static slots. The emulator
 * verdict is computed once and cached for isEmulator.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.nortator.emulatorLib.EasyProtectorLib;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.LauncherInterface;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * SDK 对内的门面：配置、加载框、退出回调、启动页代理、模拟器检测
 */
public class PlatformSdk {

    /**
     * Only read or written inside runnables posted to the main looper, so show and dismiss see
     * each other's changes in the order they were posted.
     */
    private static Dialog loadingDialog;
    private static OnExitCallback exitCallback;
    private static Activity gameActivity;
    /**
     * Null until checkEmulator runs; afterwards it holds the cached verdict.
     */
    private static Boolean emulator;

    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }

    public static LauncherInterface launcher() {
        return LauncherProxy.INSTANCE;
    }

    /**
     * 显示加载框（任意线程可调用；已在显示或 Activity 已结束时不处理）
     */
    public static void showLoading(final Activity activity) {
        // Posting to the main looper lets any thread call this. A show posted before a dismiss
        // also runs before it, so that dismiss finds the new dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not at call time, so an activity that started
                // finishing in between gets no dialog.
                if (activity == null || activity.isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
                    return;
                }
                // A plain Dialog holding only a ProgressBar, with a transparent background and
                // cancelling disabled, so neither back nor an outside tap closes it.
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(activity));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                loadingDialog = dialog;
            }
        });
    }

    public static void dismissLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        PlatformLog.e("关闭加载框异常:" + e);
                    }
                    // Cleared even when dismiss throws, so a stale reference never blocks the next
                    // showLoading.
                    loadingDialog = null;
                }
            }
        });
    }

    public static void setExitCallback(OnExitCallback callback) {
        exitCallback = callback;
    }

    public static OnExitCallback getExitCallback() {
        return exitCallback;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * 获取虚拟机状态，结果缓存给 isEmulator
     */
    public static void checkEmulator(Context context) {
        // These Build fields are lowercased before matching; MANUFACTURER below is matched with
        // its case intact.
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        boolean result = fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || product.contains("sdk") || product.contains("emulator") || product.contains("simulator")
                || new File("/system/bin/qemu-props").exists();
        // Fallback used only when no property matched: an empty baseband from EasyProtectorLib on
        // a device that reports the telephony feature counts as an emulator.
        if (!result && EasyProtectorLib.getBaseBand().isEmpty() && context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            result = true;
        }
        emulator = result;
        PlatformLog.i("模拟器检测结果:" + result);
    }

    public static boolean isEmulator(Context context) {
        // The first call computes and caches the verdict; later calls ignore the context and
        // return the cached value.
        if (emulator == null) {
            checkEmulator(context);
        }
        return emulator;
    }

    /**
     * 启动页组件通过反射调用（组件不存在时只记录日志）
     */
    private static class LauncherProxy implements LauncherInterface {
        private static final LauncherProxy INSTANCE = new LauncherProxy();

        @Override
        public void startWebView(Activity activity, String url) {
            invoke("com.nortator.games.sdk.launcher.utils.MyUtils", "startWebView",
                    new Class[]{Activity.class, String.class}, activity, url);
        }

        @Override
        public void showPrivacyAgreement(Activity activity) {
            invoke("com.nortator.games.sdk.launcher.DLLauncher", "showPrivacyAgreement", new Class[]{Activity.class}, activity);
        }

        @Override
        public void showPrivacyGuide(Activity activity) {
            invoke("com.nortator.games.sdk.launcher.DLLauncher", "showPrivacyGuide", new Class[]{Activity.class}, activity);
        }

        @Override
        public void showPrivacyGuideChildren(Activity activity) {
            invoke("com.nortator.games.sdk.launcher.DLLauncher", "showPrivacyGuideChildren", new Class[]{Activity.class}, activity);
        }

        /**
         * Passing null as the receiver means the target must be a static method; setAccessible
         * also allows non-public ones. If the class or method cannot be found, or the target
         * throws, the error is only logged and the caller gets no signal.
         */
        private void invoke(String className, String methodName, Class<?>[] types, Object... args) {
            try {
                Method method = Class.forName(className).getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                method.invoke(null, args);
            } catch (Exception e) {
                PlatformLog.e("启动页组件-" + methodName + "()->异常:" + e);
            }
        }
    }
}
