/*
 * Static helpers that send debug, error and info messages to PlatformLog, all under one fixed tag
 * for the data module.
 */
package com.nortator.games.sdk.data.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLDataLog {

    private static final String TAG = "DL_SDK_DATA";

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }

}
