/*
 * Logging wrapper that tags every message with DL_SDK_ACCOUNT. d, e and i go through PlatformLog,
 * while ee writes through android.util.Log.e directly.
 */
package com.nortator.games.sdk.account.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 账号组件日志, 标签 DL_SDK_ACCOUNT; ee 直接写 android.util.Log.
 */
public class AccLog {
    public static final String TAG = "DL_SDK_ACCOUNT";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }

    public static void ee(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
