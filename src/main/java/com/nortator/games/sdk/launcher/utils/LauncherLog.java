/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.nortator.games.sdk.launcher.utils;

import android.util.Log;

public class LauncherLog {
    private static final String TAG = "DL_SDK_LAUNCHER";

    public static void d(String str) {
        Log.d(TAG, str);
    }

    public static void e(String str) {
        Log.e(TAG, str);
    }
}
