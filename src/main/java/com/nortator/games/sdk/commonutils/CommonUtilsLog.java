/*
 * Sends debug, error and info messages to the Android log, all under one fixed tag.
 */
package com.nortator.games.sdk.commonutils;

import android.util.Log;

public class CommonUtilsLog {
    private static final String TAG = "DL_SDK_COMMON_UTILS";

    public static void d(String str) {
        Log.d(TAG, str);
    }

    public static void e(String str) {
        Log.e(TAG, str);
    }

    public static void i(String str) {
        Log.i(TAG, str);
    }
}
