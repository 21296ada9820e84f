/*
 * Sends the SDK's web-view log messages to Android's Log under one shared tag. dd always writes,
 * while every other method writes only after setDebugLog(true) has turned the static debugLog flag
 * on. The two-argument forms let the caller choose its own tag instead of TAG.
 */
package com.nortator.games.sdk.page.utils;

import android.util.Log;

/**
 * desc : 日志输出
 */
public class PageLog {
    public final static String TAG = "DL_SDK_WEBVIEW";
    /**
     * A single static flag that is off by default, so one setDebugLog call changes logging for
     * every caller in the process.
     */
    private static boolean debugLog = false;

    public static void setDebugLog(boolean log) {
        debugLog = log;
    }

    /**
     * 无条件打印
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 有条件打印 d i e
     */
    public static void d(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debugLog) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLog) {
            Log.i(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (debugLog) {
            Log.e(TAG, e.toString());
            // Besides the Log line, the full stack trace also goes to standard error.
            e.printStackTrace();
        }
    }

    public static void e(Throwable e) {
        if (debugLog) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugLog) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugLog) {
            Log.i(tag, msg);
        }
    }
}
